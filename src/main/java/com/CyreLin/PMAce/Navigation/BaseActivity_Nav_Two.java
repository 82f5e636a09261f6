/*
 * Supplies the developer drawer to DrawerActivity: the dev_drawer menu and the screen started for
 * each of four item ids. The logout entry is handled by DrawerActivity itself.
 */
package com.CyreLin.PMAce.Navigation;

import com.CyreLin.PMAce.Developer.Main_Menu.Main.Developer_DashBoard;
import com.CyreLin.PMAce.Log_view.Log_data_View;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Workspace.Change_Workspace.Change_Dev_Workspace;
import com.CyreLin.PMAce.Workspace.Workspace_login_view.View_Workspace;

/**
 * Base of the developer and workspace screens: the drawer with the developer's screens.
 */
public class BaseActivity_Nav_Two extends DrawerActivity {

    @Override
    protected int drawerMenu() {
        return R.menu.dev_drawer;
    }

    @Override
    protected Class<?> drawerTarget(int itemId) {
        // Any other id returns null, and DrawerActivity starts nothing for it.
        switch (itemId) {
            case R.id.nav_dashboard:
                return Developer_DashBoard.class;
            case R.id.nav_logs:
                return Log_data_View.class;
            case R.id.nav_change_workspace:
                return Change_Dev_Workspace.class;
            case R.id.nav_workspaces:
                return View_Workspace.class;
            default:
                return null;
        }
    }
}
