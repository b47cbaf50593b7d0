/*
 * A Robolectric test that resolves the launcher activity from the package manager, starts it, and
 * walks the window's view tree collecting the text of every visible TextView. It prints that list
 * with the activity name, and passes only if one text equals 商户宝 exactly.
 */
package cn.midelor.enterprise;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher would, and prints the texts its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void launcherScreenShowsItsTexts() throws Exception
    {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // This is null when the manifest declares no launcher activity, and the test then fails
        // with a NullPointerException below.
        Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Checks that the manifest's application class resolved to MainApplication in this
        // package.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        Class<? extends Activity> start =
            Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, post-create and resume and makes it
        // visible, so its views are attached to the window.
        Activity activity = Robolectric.buildActivity(start, launch).setup().get();
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("[" + start.getSimpleName() + "] " + texts);
        assertTrue(texts.contains("商户宝"));
    }

    private static void collect(View view, List<String> texts)
    {
        // Visibility is checked on each view alone, so a visible TextView inside a GONE parent is
        // still collected; Buttons count too, because they are TextViews.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
        {
            texts.add(((TextView)view).getText().toString());
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
            {
                collect(((ViewGroup)view).getChildAt(i), texts);
            }
        }
    }
}
