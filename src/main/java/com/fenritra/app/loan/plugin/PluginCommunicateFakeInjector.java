package com.fenritra.app.loan.plugin;

// Stands in for the host app: registers HostStandIn behind every PluginCommunicator accessor, and
// initialises the router as the host does (its routes, such as the credit centre, live in the host).

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenritra.base.application.BaseApplication;
import com.fenritra.base.plugin.communicate.PluginCommunicator;

public class PluginCommunicateFakeInjector {

    public static void injectPluginCommunicator() {
        HostStandIn host = new HostStandIn();
        PluginCommunicator.setNavPluginImportCard(host);
        PluginCommunicator.setPluginCardData(host);
        PluginCommunicator.setPluginLoanJs(host);
        PluginCommunicator.setPluginMainProxy(host);
        PluginCommunicator.setPluginMemberPoint(host);
        PluginCommunicator.setPluginNav(host);
        PluginCommunicator.setPluginNavLogin(host);
        PluginCommunicator.setPluginNavPushRecommand(host);
        PluginCommunicator.setPluginPreApprovalInfo(host);
        PluginCommunicator.setPluginPreference(host);
        PluginCommunicator.setPluginPushClient(host);
        PluginCommunicator.setPluginService(host);
        PluginCommunicator.setPluginShare(host);
        PluginCommunicator.setPluginUserCenter(host);
        ARouter.init((Application) BaseApplication.getContext());
    }
}
