package com.beltetec.cloud.ui.setting;

import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.*;
import android.view.*;
import android.widget.*;

import com.beltetec.cloud.*;
import com.beltetec.cloud.server.ServerStandIn;
import com.beltetec.cloud.viewModel.AuthorizedViewModel;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
  /**
   * Made per test, so records and latestVersion start fresh.
   */
  private ServerStandIn server;

  @Before
  public void startServer() throws Exception {
    server = new ServerStandIn();
    App.getSettings().edit().putString("api_base", server.getBaseUrl()).putString("token", "t").commit();
  }

  private static void waitFor(BooleanSupplier condition) throws Exception {
    // Up to 250 polls 20 ms apart, about five seconds, running queued main-thread work between
    // checks so worker replies get delivered.
    for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
      Thread.sleep(20);
      ShadowLooper.idleMainLooper();
    }
    assertTrue(condition.getAsBoolean());
  }

  /**
   * Walks child indices from the content frame: under setContentBelowTitleBar (0) is the root, (0,
   * 0) the title bar, (0, 1) the content and (0, 0, 2) the first title action.
   */
  private static <T extends View> T view(Activity activity, int... path) {
    View view = activity.findViewById(android.R.id.content);
    for (int index : path) {
      view = ((ViewGroup) view).getChildAt(index);
    }
    return (T) view;
  }

  private static void click(Activity activity, int id) {
    activity.findViewById(id).performClick();
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private static Activity open(Activity activity) throws Exception {
    var intent = shadowOf(activity).getNextStartedActivity();
    // Passing the intent lets the new activity read its extras.
    var opened = buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    // Waits until list content has an adapter, meaning its loadList reply arrived; other content
    // returns at once.
    waitFor(() -> !(view(opened, 0, 1) instanceof ListView list) || list.getAdapter() != null);
    return opened;
  }

  private static AuthorizedDeviceActivity choose(int... positions) throws Exception {
    var screen = buildActivity(AuthorizedDeviceActivity.class).setup();
    click(screen.get(), R.id.tv_change);
    Activity chooser = open(screen.get());
    for (int position : positions) {
      ((ListView) view(chooser, 0, 1)).setItemChecked(position, true);
    }
    view(chooser, 0, 0, 2).performClick();
    // Hands the chooser's started intent to the same authorize screen as a new intent, as the
    // clear-top single-top flags would.
    return screen.newIntent(shadowOf(chooser).getNextStartedActivity()).get();
  }

  @Test
  public void start() throws Exception {
    Activity about = buildActivity(AboutActivity.class).setup().get();
    click(about, R.id.tv_agree_protocol);
    Activity agreement = open(about);
    click(about, R.id.tv_agree_privacy);
    Activity privacy = open(about);
    for (Activity screen : List.of(about, buildActivity(AuthorizedDeviceActivity.class).setup().get(), agreement, privacy)) {
      System.out.println("== " + screen.getTitle());
      ViewGroup root = view(screen, 0);
      for (int i = 0; i < root.getChildCount(); i++) {
        if (root.getChildAt(i) instanceof TextView text && text.isShown()) {
          System.out.println(text.getText() + "" + (text.length() > 0 ? "" : text.getHint()) + (text.isEnabled() ? "" : " (disabled)"));
        }
      }
    }
    assertEquals("Current version 1.0.0.34", text(about, R.id.tv_version));
    assertEquals("Use the devices lawfully.", ((TextView) view(agreement, 0, 1)).getText());
    assertEquals("Your data serves only you.", ((TextView) view(privacy, 0, 1)).getText());
  }

  @Test
  public void updateCheck() throws Exception {
    View check = buildActivity(AboutActivity.class).setup().get().findViewById(R.id.tv_check_version);
    // Matches the shown current version, so the expected answer is no update.
    server.latestVersion = "1.0.0.34";
    App.getSettings().edit().remove("token").commit();
    check.performClick();
    // A fixed wait rather than waitFor, because the expectation is that no toast appears.
    Thread.sleep(300);
    ShadowLooper.idleMainLooper();
    assertNull(getTextOfLatestToast());
    App.getSettings().edit().putString("token", "t").commit();
    check.performClick();
    waitFor(() -> "You have the newest version".equals(getTextOfLatestToast()));

    server.latestVersion = "1.0.0.35";
    check.performClick();
    waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(server.getBaseUrl() + "1.0.0.35.apk", shadowOf((Activity) check.getContext()).getNextStartedActivity().getDataString());
  }

  @Test
  public void choosingInstances() throws Exception {
    assertEquals("2002", text(choose(1), R.id.tv_auth_select));
    Activity screen = choose(0);
    assertEquals("Office PC", text(screen, R.id.tv_auth_select));
    assertFalse(screen.findViewById(R.id.tv_detail).isShown());
    click(screen, R.id.tv_change);
    // Reopening the chooser must pre-check exactly the current selection.
    ListView list = view(open(screen), 0, 1);
    assertTrue(list.isItemChecked(0));
    assertFalse(list.isItemChecked(1));
  }

  @Test
  public void detailOfTwoChosen() throws Exception {
    AuthorizedDeviceActivity screen = choose(0, 1);
    assertEquals("Selected 2 devices", text(screen, R.id.tv_auth_select));
    click(screen, R.id.tv_detail);
    ShadowLooper.idleMainLooper();
    ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    // The unnamed instance's row falls back to its code, then the expiry line.
    assertTrue(items.getItemAtPosition(1).toString().startsWith("bt-bj-2002\nExpires "));
  }

  @Test
  public void durationRules() throws Exception {
    Activity screen = choose(0);
    TextView hours = screen.findViewById(R.id.et_authorize_timer);
    hours.setText("99999999999");
    hours.setText("2");
    click(screen, R.id.iv_left);
    click(screen, R.id.iv_left);
    assertEquals("1", hours.getText().toString());
    click(screen, R.id.iv_right);
    assertEquals("2", hours.getText().toString());
    click(screen, R.id.cb_full_duration);
    // Full duration fills in the whole hours left: 90 days ahead is 2160 hours, less the seconds
    // already gone, rounded down to 2159.
    assertEquals("2159", hours.getText().toString());
    assertTrue(text(screen, R.id.tv_owner_expire_hint).endsWith(", 2159 hours left"));
    // Row 2 has expired, so a selection containing it must disable full duration.
    assertFalse(choose(0, 2).findViewById(R.id.cb_full_duration).isEnabled());
  }

  @Test
  public void authorizeAndRecords() throws Exception {
    AuthorizedDeviceActivity screen = choose(0, 1);
    new androidx.lifecycle.ViewModelProvider(screen).get(AuthorizedViewModel.class)
        .instanceAccredit("13900139000", List.of("bt-gz-3003"), null, 1);
    waitFor(() -> "Device bt-gz-3003 has expired".equals(getTextOfLatestToast()));
    TextView mobile = screen.findViewById(R.id.et_mobile);
    View authorize = screen.findViewById(R.id.bt_authorize);
    // A number starting 12 must be rejected, and 13 then accepted.
    mobile.setText("12800138000");
    assertFalse(authorize.isEnabled());
    assertEquals("Invalid mobile number", mobile.getError());
    mobile.setText("13800138000");
    assertTrue(authorize.isEnabled());
    ((TextView) screen.findViewById(R.id.et_authorize_timer)).setText("5");
    assertFalse(screen.isFinishing());
    authorize.performClick();
    waitFor(screen::isFinishing);
    assertEquals("Authorized 2 devices to 13800138000", getTextOfLatestToast());
    view(screen, 0, 0, 2).performClick();
    ListView records = view(open(screen), 0, 1);
    assertEquals(2, records.getCount());
    assertTrue(records.getItemAtPosition(0).toString().startsWith("13800138000 - bt-sh-1001 - 5 hours\n"));
  }
}
