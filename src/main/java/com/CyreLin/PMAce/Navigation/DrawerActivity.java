package com.CyreLin.PMAce.Navigation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;

import com.CyreLin.PMAce.Login.MainActivity;
import com.CyreLin.PMAce.R;

/**
 * What the two drawers share: the DrawerLayout with its left NavigationView. Screens add their
 * content with mDrawer.addView(content, 0) after super.onCreate. The subclasses give the menu and
 * the screen each entry opens; the logout entry opens the sign-in screen.
 */
public abstract class DrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    protected DrawerLayout mDrawer;

    /**
     * The drawer's menu resource.
     */
    protected abstract int drawerMenu();

    /**
     * The screen a drawer entry opens, or null for none.
     */
    protected abstract Class<?> drawerTarget(int itemId);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_drawer);
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.inflateMenu(drawerMenu());
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        mDrawer.closeDrawer(Gravity.LEFT);
        Class<?> target = item.getItemId() == R.id.nav_logout ? MainActivity.class : drawerTarget(item.getItemId());
        if (target != null) {
            startActivity(new Intent(this, target));
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (mDrawer.isDrawerOpen(Gravity.LEFT)) {
            mDrawer.closeDrawer(Gravity.LEFT);
        } else {
            super.onBackPressed();
        }
    }
}
