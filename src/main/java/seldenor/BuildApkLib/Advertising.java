/*
 * Holds one advertisement's settings: ids, title, style, content type and content, URL, app GUID,
 * height, position, show time and the time ranges in which it applies. Only plain getters and
 * setters are provided, with no validation, so any value, including null, is stored as given.
 */
package seldenor.BuildApkLib;

import java.util.ArrayList;
import java.util.List;

public class Advertising {
    private String  adId;	//广告ID
    private String  adname;	//广告标题
    private String adstyle;
    private String bannerId;
    private String bannerId2;
    private String url;
    private String adtype;  //广告内容类型
    private String content;	//广告内容
    private String appGuid;
    private int height;	    //广告高度
    private int position;		//显示位置
    private int showtime;
    private List<TimeRange> timeRanges;		//起作用时间

    /**
     * Starts with an empty list, so getTimeRanges returns a non-null list until setTimeRanges
     * replaces it.
     */
    public Advertising() {
        this.timeRanges = new ArrayList<TimeRange>();
    }

    public void setAppGuid(String appGuid)
    {
        this.appGuid = appGuid;
    }

    public String getAppGuid()
    {
        return appGuid;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public String getAdtype() {
        return adtype;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public int getHeight()
    {
        return height;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to that list show
     * up here too.
     */
    public void setTimeRanges(List<TimeRange> timeRanges) {
        this.timeRanges = timeRanges;
    }

    public List<TimeRange> getTimeRanges() {
        return timeRanges;
    }

    public void setAdname(String adname) {
        this.adname = adname;
    }

    public String getAdname()
    {
        return adname;
    }

    public void setAdId(String adid)
    {
        this.adId = adid;
    }

    public String getAdId()
    {
        return adId;
    }

    /**
     * Stores the value as given; nothing here fixes its unit or range.
     */
    public void setShowtime(int time) {
        this.showtime = time;
    }

    public int getShowtime() {
        return showtime;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getBannerId(){
        return bannerId;
    }

    public void setAdstyle(String adstyle){
        this.adstyle = adstyle;
    }

    public String getAdstyle(){
        return adstyle;
    }

    public void setBannerId2(String bannerId2){
        this.bannerId2 = bannerId2;
    }

    public String getBannerId2(){
        return bannerId2;
    }
}
