// Stand-in for the SwipeBackLayout UI library's base activity (me.imid.swipebacklayout), which no registry here serves.
// The app calls none of its members, so a plain Activity does its job.
package me.imid.swipebacklayout.lib.app;

public class SwipeBackActivity extends android.app.Activity {
}
