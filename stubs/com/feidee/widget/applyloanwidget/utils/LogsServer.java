package com.feidee.widget.applyloanwidget.utils;

/**
 * Stand-in for LogsServer of the outside apply-loan widget library: the logger the host app
 * plugs into the library.
 */
public abstract class LogsServer {
    public abstract void deBug(String tag, String msg);

    public abstract void exception(Exception e);
}
