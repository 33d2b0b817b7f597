package com.rendatec.fnb;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendatec.fnb.activity.LoginActivity;
import com.rendatec.fnb.activity.MainActivity;
import com.rendatec.fnb.fragment.MainFragment;
import com.umeshop.umeserver.R;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the stand-ins started, the seeded admin logged in on LoginActivity, and
 * MainActivity opened from the intent the login screen starts, its main screen shown. Then a test
 * taps a tab and the page's controls.
 */
public abstract class FromStartTest extends StandInTest {
    protected MainActivity main;

    @Before
    public void openMainScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "123456");
        final Intent[] next = new Intent[1];
        assertTrue("login opens the main screen", await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null
                && MainActivity.class.getName().equals(next[0].getComponent().getClassName())));
        main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        assertTrue(await(() -> mainFragment() != null && mainFragment().getView() != null));
        idle();
    }

    protected MainFragment mainFragment() {
        return main.findFragment(MainFragment.class);
    }

    /** Taps a tab of the main screen's bottom bar (R.id.btnOrder, btnHomeSaleFood, btnHomeSetting ...). */
    protected void tab(int buttonId) throws InterruptedException {
        tap(mainFragment().getView().findViewById(buttonId));
    }

    protected static void tap(View view) throws InterruptedException {
        assertTrue("tapped view is shown", view.isShown());
        view.performClick();
        idle();
    }

    /**
     * The page shown on top of the activity's stack (MainFragment while no page is open); headless
     * fragments, such as the image loader's, are no pages.
     */
    protected Fragment top() {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).isAdded() && !fragments.get(i).isHidden() && fragments.get(i) instanceof ISupportFragment)
                return fragments.get(i);
        }
        return null;
    }

    /** Waits until a page of this class is on top of the activity's stack with its view made. */
    protected <T extends Fragment> T awaitPage(final Class<T> page) throws Exception {
        assertTrue(page.getSimpleName() + " on top, but " + top(), await(() -> page.isInstance(top()) && top().getView() != null));
        idle();
        return page.cast(top());
    }

    /** The shown view under root whose text is this one. */
    protected static TextView withText(View root, String text) {
        TextView found = findText(root, text);
        assertNotNull("no shown view says " + text, found);
        return found;
    }

    private static TextView findText(View view, String text) {
        if (!view.isShown())
            return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
