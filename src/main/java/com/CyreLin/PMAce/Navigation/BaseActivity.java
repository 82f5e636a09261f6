/*
 * Supplies the admin drawer to DrawerActivity: the menu resource to inflate and, for each entry,
 * the activity class to start. DrawerActivity handles the logout entry before asking here. It
 * starts nothing when this returns null, so an entry missing from the switch only closes the
 * drawer.
 */
package com.CyreLin.PMAce.Navigation;

import com.CyreLin.PMAce.Admin_DashBoard.Admin_Main_View;
import com.CyreLin.PMAce.Admin_DashBoard.Archive_Package.Archive_Notice.Notice_Archive_Activity;
import com.CyreLin.PMAce.Admin_DashBoard.Remaining_task.Remaining_activity;
import com.CyreLin.PMAce.Admin_DashBoard.Unassigned_Tasks.Unassigned_activity;
import com.CyreLin.PMAce.Log_view.Log_data_Admin_View;
import com.CyreLin.PMAce.Notice_Board.Notice_Board;
import com.CyreLin.PMAce.Project_Creation.Create_Project;
import com.CyreLin.PMAce.Project_Creation.Create_Project_Without_Csv;
import com.CyreLin.PMAce.R;
import com.CyreLin.PMAce.Workspace.Change_Workspace.Change_Workspace;
import com.CyreLin.PMAce.Workspace.Invitation.View_Invitation;
import com.CyreLin.PMAce.Workspace.Workspace__Setting.Workspace_Setting;

/**
 * Base of the admin screens: the drawer with the admin's screens.
 */
public class BaseActivity extends DrawerActivity {

    @Override
    protected int drawerMenu() {
        // An item id in this menu that the switch below does not match opens nothing.
        return R.menu.admin_drawer;
    }

    @Override
    protected Class<?> drawerTarget(int itemId) {
        // The dashboard, logs and change-workspace ids are also used by BaseActivity_Nav_Two, but
        // here they lead to the admin screens.
        switch (itemId) {
            case R.id.nav_dashboard:
                return Admin_Main_View.class;
            case R.id.nav_create_project:
                return Create_Project.class;
            case R.id.nav_create_project_without_csv:
                return Create_Project_Without_Csv.class;
            case R.id.nav_notice_board:
                return Notice_Board.class;
            case R.id.nav_remaining:
                return Remaining_activity.class;
            case R.id.nav_unassigned:
                return Unassigned_activity.class;
            case R.id.nav_logs:
                return Log_data_Admin_View.class;
            case R.id.nav_notice_archive:
                return Notice_Archive_Activity.class;
            case R.id.nav_invitations:
                return View_Invitation.class;
            case R.id.nav_workspace_setting:
                return Workspace_Setting.class;
            case R.id.nav_change_workspace:
                return Change_Workspace.class;
            default:
                return null;
        }
    }
}
