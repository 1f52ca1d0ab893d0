/*
 * Builds a random string of digits and lowercase letters, one character per loop pass.
 */
package solsalia.com.cn.service.utils;

import java.util.Random;

/**
 * 随机字符串生成的工具类
 */
public class RandomFactory {
    /**
     * 随机生成length个数字和小写字母的组合
     * @return 随机字符串
     */
    public static String Randoms(int length) {
        Random rd=new Random();//创建一个Random实例
        char num1;//声明一个char型的变量 存放一个字符或者一个数字
        String rdChar;
        String rdStr = "";
        do {
            // nextInt() % 2 is 1 only for a positive odd value, which picks a digit; even values
            // and negative odd values pick a letter.
            if(rd.nextInt()%2 == 1){
                // 48 is '0' and 97 is 'a' in ASCII, so the remainders map to '0'-'9' and 'a'-'z'.
                num1 = (char)(Math.abs(rd.nextInt())%10+48);
            }else {
                num1 = (char)(Math.abs(rd.nextInt())%26+97);
            }
            rdChar = Character.toString(num1);
            rdStr += rdChar;
        }while(rdStr.length()<length);
        return rdStr;
    }
}
