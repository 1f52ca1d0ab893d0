/*
 * Holds a network's name and type as filled by Net.getNetInfo; an unfilled bean reads as name ""
 * and type -1.
 */
package solsalia.com.cn.service.utils;

/**
 * 和网络有关的bean
 */
public class NetBean {

    private String netName = "";
    private int netType = -1;

    public String getNetName() {
        return netName;
    }

    public void setNetName(String netName) {
        this.netName = netName;
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }
}
