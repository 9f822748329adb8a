/*
 * Sleeps the current thread and reports an interruption as a false return instead of throwing.
 */
package com.fenritra.app.loan.util;

public class ThreadUtil {

    /**
     * 休眠
     * 
     * @param millis
     *            毫秒数
     * @return 是否休眠正常、若出现InterruptedException 返回false
     */
    public static boolean sleep(long millis) {
        boolean suc = true;
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
            suc = false;
        }
        return suc;
    }
}
