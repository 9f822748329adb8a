/*
 * Routes the widget library's LogsServer debug and exception hooks straight to DebugUtil through a
 * lazily created singleton.
 */
package com.fenritra.app.loan.service;

import com.fenritra.base.util.DebugUtil;
import com.feidee.widget.applyloanwidget.utils.LogsServer;

/**
 * 日志记录
 *
 */
public class LogsServerImp extends LogsServer {

    private static LogsServer engine;

    private LogsServerImp() {

    }

    /**
     * synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized LogsServer getInstance() {
        if (engine == null) {
            engine = new LogsServerImp();
        }
        return engine;
    }

    @Override
    public void deBug(String tag, String msg) {
        DebugUtil.debug(tag, msg);
    }

    @Override
    public void exception(Exception e) {
        DebugUtil.exception(e);
    }
}
