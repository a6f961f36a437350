package com.beltetec.cloud.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetec.cloud.App;
import com.beltetec.cloud.R;
import com.beltetec.cloud.data.model.Instants;
import com.beltetec.cloud.server.ServerStandIn;
import com.beltetec.cloud.util.AccreditUtil;
import com.beltetec.cloud.viewModel.AuthorizedViewModel;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    private ServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = new ServerStandIn();
        App.getSettings().edit().putString("api_base", server.getBaseUrl()).putString("token", "t").commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static <T> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    private static List<TextView> texts(Activity activity) {
        return views(activity.getWindow().getDecorView(), TextView.class);
    }

    private static <T extends View> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens what the activity started last and waits for the list that it loads, if any.
     */
    private static Activity open(Activity activity) throws Exception {
        var intent = shadowOf(activity).getNextStartedActivity();
        var opened = buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        waitFor(() -> views(opened.getWindow().getDecorView(), ListView.class).stream().allMatch(l -> l.getAdapter() != null));
        return opened;
    }

    private static ListView list(Activity activity) {
        return views(activity.getWindow().getDecorView(), ListView.class).get(0);
    }

    private static AuthorizedDeviceActivity choose(int... positions) throws Exception {
        var screen = buildActivity(AuthorizedDeviceActivity.class).setup();
        view(screen.get(), R.id.tv_change).performClick();
        Activity chooser = open(screen.get());
        for (int position : positions) {
            list(chooser).setItemChecked(position, true);
        }
        texts(chooser).get(2).performClick();
        return screen.newIntent(shadowOf(chooser).getNextStartedActivity()).get();
    }

    /**
     * The start example: prints what each screen shows.
     */
    @Test
    public void start() {
        for (var type : List.of(AboutActivity.class, AuthorizedDeviceActivity.class)) {
            Activity screen = buildActivity(type).setup().get();
            System.out.println("== " + screen.getTitle());
            for (TextView view : texts(screen)) {
                System.out.println((view.getText().length() > 0 ? view.getText() : "[" + view.getHint() + "]")
                        + (view.isShown() ? "" : " (hidden)") + (view.isEnabled() ? "" : " (disabled)"));
            }
        }
    }

    @Test
    public void aboutShowsNameAndVersion() {
        Activity about = buildActivity(AboutActivity.class).setup().get();
        assertEquals("Beltetec Cloud", text(about, R.id.tv_app_name));
        assertEquals("Current version 1.0.0.34", text(about, R.id.tv_version));
    }

    @Test
    public void agreementLinksOpenTheirAgreement() throws Exception {
        Activity about = buildActivity(AboutActivity.class).setup().get();
        view(about, R.id.tv_agree_privacy).performClick();
        assertEquals("Your data serves only you.", texts(open(about)).get(2).getText());
        view(about, R.id.tv_agree_protocol).performClick();
        assertEquals("Use the devices lawfully.", texts(open(about)).get(2).getText());
    }

    @Test
    public void updateCheck() throws Exception {
        Activity about = buildActivity(AboutActivity.class).setup().get();
        App.getSettings().edit().remove("token").commit();
        view(about, R.id.tv_check_version).performClick();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(null, getTextOfLatestToast());

        App.getSettings().edit().putString("token", "t").commit();
        server.setLatestVersion("1.0.0.34");
        view(about, R.id.tv_check_version).performClick();
        waitFor(() -> "You have the newest version".equals(getTextOfLatestToast()));

        server.setLatestVersion("1.0.0.35");
        view(about, R.id.tv_check_version).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(prompt).getMessage().toString().startsWith("Version 1.0.0.35"));
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(server.getBaseUrl() + "app-1.0.0.35.apk", shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void choosingInstances() throws Exception {
        assertEquals("2002", text(choose(1), R.id.tv_auth_select));
        Activity screen = choose(0);
        assertEquals("Office PC", text(screen, R.id.tv_auth_select));
        assertFalse(view(screen, R.id.tv_detail).isShown());
        view(screen, R.id.tv_change).performClick();
        ListView list = list(open(screen));
        assertEquals(3, list.getCount());
        assertEquals(1, list.getCheckedItemCount());
        assertTrue(list.isItemChecked(0));
    }

    @Test
    public void detailListsEachChosenInstance() throws Exception {
        AuthorizedDeviceActivity screen = choose(0, 1);
        assertEquals("Selected 2 devices", text(screen, R.id.tv_auth_select));
        view(screen, R.id.tv_detail).performClick();
        ShadowLooper.idleMainLooper();
        var detail = (androidx.fragment.app.DialogFragment) screen.getSupportFragmentManager().getFragments().get(0);
        ListView items = ((androidx.appcompat.app.AlertDialog) detail.getDialog()).getListView();
        assertEquals(2, items.getCount());
        assertTrue(items.getItemAtPosition(1).toString().startsWith("bt-bj-2002\nExpires "));
    }

    @Test
    public void durationRules() throws Exception {
        Activity screen = choose(0);
        TextView hours = view(screen, R.id.et_authorize_timer);
        hours.setText("2");
        view(screen, R.id.iv_left).performClick();
        view(screen, R.id.iv_left).performClick();
        assertEquals("1", hours.getText().toString());
        view(screen, R.id.iv_right).performClick();
        assertEquals("2", hours.getText().toString());
        hours.setText("30000000");
        view(screen, R.id.iv_right).performClick();
        assertEquals("30000000", hours.getText().toString());

        view(screen, R.id.cb_full_duration).performClick();
        assertEquals("2159", hours.getText().toString());
        assertTrue(text(screen, R.id.tv_owner_expire_hint).endsWith(", 2159 hours left"));
        assertFalse(view(choose(0, 2), R.id.cb_full_duration).isEnabled());
    }

    @Test
    public void authorize() throws Exception {
        Activity screen = choose(0, 1);
        TextView mobile = view(screen, R.id.et_mobile);
        mobile.setText("12800138000");
        assertFalse(view(screen, R.id.bt_authorize).isEnabled());
        assertEquals("Invalid mobile number", mobile.getError());
        mobile.setText("13800138000");
        ((TextView) view(screen, R.id.et_authorize_timer)).setText("5");
        view(screen, R.id.bt_authorize).performClick();
        waitFor(screen::isFinishing);
        assertEquals("Authorized 2 devices to 13800138000", getTextOfLatestToast());
    }

    @Test
    public void refusalIsToastedAndRecordsListAuthorizations() throws Exception {
        AuthorizedDeviceActivity screen = choose();
        var viewModel = new androidx.lifecycle.ViewModelProvider(screen).get(AuthorizedViewModel.class);
        viewModel.instanceAccredit("13900139000", List.of("bt-gz-3003"), null, 1);
        waitFor(() -> "Device bt-gz-3003 has expired".equals(getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        viewModel.instanceAccredit("13900139000", List.of("bt-gz-3003"), 2, null);
        waitFor(screen::isFinishing);
        texts(screen).get(2).performClick();
        ListView records = list(open(screen));
        assertEquals(1, records.getCount());
        assertTrue(records.getItemAtPosition(0).toString().startsWith("13900139000 - bt-gz-3003 - 2 hours\n"));
    }

    @Test
    public void accreditRules() throws Exception {
        long now = System.currentTimeMillis();
        String later = "{expireTime: " + (now + 1800000) + "}";
        assertFalse(AccreditUtil.canUseFullDurationAccredit(null));
        assertFalse(AccreditUtil.canUseFullDurationAccredit(List.of()));
        assertTrue(AccreditUtil.canUseFullDurationAccredit(Instants.parse(new JSONArray("[" + later + "," + later + "]"))));
        assertFalse(AccreditUtil.canUseFullDurationAccredit(Instants.parse(new JSONArray("[" + later + ", {expireTime: " + now + "}]"))));
        assertFalse(AccreditUtil.canUseFullDurationAccredit(Instants.parse(new JSONArray("[" + later + ", {}]"))));
        assertEquals(5, AccreditUtil.getRemainingWholeHours(now + 5 * 3600000 + 1800000));
        assertEquals(0, AccreditUtil.getRemainingWholeHours(now - 3600000));
        assertEquals("2026-12-17 08:05", AccreditUtil.formatExpireTime(new java.util.GregorianCalendar(2026, 11, 17, 8, 5, 59).getTimeInMillis()));
    }
}
