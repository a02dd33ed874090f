/*
 * Drives the Takeorders and Takeorderdetails screens under Robolectric against a ShopServer on a
 * loopback port. Each test gets a fresh server read from stubs/orders.json, a stored sign-in with
 * id 7, and URL fields pointed at that server. Volley answers arrive on the paused main looper, so
 * pumpUntil alternates real sleeps with idling that looper until the expected rows, toast or text
 * appear. The card and texts helpers turn views into " | "-joined strings for comparison.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.retailshoppe_delivery.Delivery.Takeorderdetails;
import com.example.retailshoppe_delivery.Delivery.Takeorders;
import com.example.retailshoppe_delivery.R;
import com.example.retailshoppe_delivery.Webservice.SharedPrefManager;
import com.example.retailshoppe_delivery.Webservice.URL;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TakeordersTest {
    /**
     * A new server is created before every test, so status changes made by one test never reach
     * the next.
     */
    ShopServer shop;

    @Before
    public void start() throws Exception {
        shop=startShop(ShopServer.read("stubs/orders.json"));
    }

    @After
    public void stop() {
        shop.server.stop(0);
    }

    /** Starts the stand-in, signs in as the sign-in screen would and points URL at the stand-in. */
    static ShopServer startShop(JSONObject data) throws Exception {
        ShopServer shop=new ShopServer(data);
        // commit writes synchronously, so the sign-in is stored before any activity reads it. The
        // id 7 is what later arrives as delivery_boy_id, and copying the file's token makes the
        // Authorization header match.
        RuntimeEnvironment.getApplication().getSharedPreferences(SharedPrefManager.SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putInt(SharedPrefManager.KEY_ID,7).putString(SharedPrefManager.KEY_TOKEN,data.getString("token")).commit();
        // These static URL fields must be set before an activity is created, and they are reset
        // here on every start because some tests point PEDING_LIST elsewhere.
        URL.PEDING_LIST=shop.base()+"/deliveryOrders";
        URL.CONFIRM_ORDERS=shop.base()+"/assignOrder";
        URL.GET_TAKE_ORDER_DATA=shop.base()+"/get_take_order_data";
        return shop;
    }

    /** Runs the main looper, where Volley answers, until the condition holds (10 s at most). */
    static void pumpUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms gives the 10 s. Sleeping lets Volley's real network thread
        // finish, and idle then runs the callbacks it posted to the main looper.
        for (int i=0;i<200 && !condition.getAsBoolean();i++){
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // The check runs once more after the loop, so a condition that never held fails the test
        // here.
        assertTrue(condition.getAsBoolean());
    }

    static void pumpUntilToast(String text) throws InterruptedException {
        // Only the latest toast counts, so consecutive waits in a test use different texts;
        // otherwise the earlier toast would satisfy the wait at once.
        pumpUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.take_orders);
    }

    /** What one view group shows, its texts joined by " | ". */
    static String texts(View view) {
        StringBuilder line=new StringBuilder();
        // Every child is cast to TextView, so a group holding any other view throws
        // ClassCastException.
        for (int i=0;i<((ViewGroup) view).getChildCount();i++){
            line.append(i>0?" | ":"").append(((TextView) ((ViewGroup) view).getChildAt(i)).getText());
        }
        return line.toString();
    }

    static String card(Activity activity, int row) {
        // The text comes from child 0 of the row at that index, not from the row itself.
        return texts(((ViewGroup) list(activity).getChildAt(row)).getChildAt(0));
    }

    static Takeorders open() throws InterruptedException {
        // setupActivity runs create, start and resume. Passing null as the shown adapter means any
        // adapter with rows counts as loaded.
        return waitForPage(Robolectric.setupActivity(Takeorders.class),null);
    }

    /** Waits for a page loaded after the one that was shown. */
    static Takeorders waitForPage(Takeorders activity, RecyclerView.Adapter<?> shown) throws InterruptedException {
        // Waiting for a different adapter, not just a row count, detects a reload even when the
        // new page also has 2 rows.
        pumpUntil(() -> list(activity).getAdapter()!=shown && list(activity).getChildCount()>0);
        return activity;
    }

    @Test
    public void firstPageShowsApprovedOrders() throws Exception {
        Takeorders activity=open();
        // Two approved orders fit on the first page of the fixture.
        assertEquals(2,list(activity).getChildCount());
        assertEquals("Anita Perera | 12 Galle Road, Colombo | Rs. 250.50 | Invoice:  | 2026-12-10 | Retail Shoppe Colombo"
                +" | Order Number: RS-0101 | Details",card(activity,0));
    }

    @Test
    public void scrollingToTheBottomLoadsTheNextPageUntilTheLast() throws Exception {
        Takeorders activity=open();
        NestedScrollView scroll=activity.findViewById(R.id.scroll);
        View spinner=activity.findViewById(R.id.progress_layout);
        RecyclerView.Adapter<?> first=list(activity).getAdapter();
        // Scrolling to the content's full height reaches the bottom; the spinner is checked right
        // away, before the looper runs.
        scroll.scrollTo(0,scroll.getChildAt(0).getHeight());
        assertEquals(View.VISIBLE,spinner.getVisibility());
        // Advances the main looper's clock by 2 s so any posts delayed up to that long run before
        // the new page is awaited.
        ShadowLooper.idleMainLooper(2,TimeUnit.SECONDS);
        waitForPage(activity,first);
        // Page 2 replaces page 1 and leaves the delivered order 103 out.
        assertEquals(2,list(activity).getChildCount());
        assertTrue(card(activity,0).startsWith("Fathima Rizvi"));
        assertEquals(View.GONE,spinner.getVisibility());
        // Page 2 is the last one: the bottom no longer loads.
        scroll.scrollTo(0,0);
        scroll.scrollTo(0,scroll.getChildAt(0).getHeight());
        assertEquals(View.GONE,spinner.getVisibility());
    }

    @Test
    public void emptyFirstPageToastsNoData() throws Exception {
        // The server reads this same object on each request, so the next list request returns no
        // orders.
        shop.data.put("orders",new JSONArray());
        Robolectric.setupActivity(Takeorders.class);
        pumpUntilToast("No Data Found !!");
    }

    @Test
    public void errorAnswersToastAndUnauthenticatedSignsOut() throws Exception {
        // The stored token no longer matches the server's, so every authorized request now gets
        // 401.
        shop.data.put("token","Bearer another");
        ActivityController<Takeorders> controller=Robolectric.buildActivity(Takeorders.class).setup();
        pumpUntilToast("UnAuthentication !");
        // The expected sign-out leaves the stored token null, the default getUser falls back to.
        assertNull(SharedPrefManager.getInstatnce(controller.get()).getUser().getToken());

        // An array lets the lambda see the code being changed from 422 to 500 after the handler is
        // registered.
        int[] code={422};
        shop.server.createContext("/failing",exchange -> {
            // The length 2 matches the two bytes of "{}".
            exchange.sendResponseHeaders(code[0],2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        URL.PEDING_LIST=shop.base()+"/failing";
        // The test expects Takeorders to reload the list on resume, which now hits /failing.
        controller.pause().resume();
        pumpUntilToast("Invalid Username or Password !!");
        code[0]=500;
        controller.pause().resume();
        pumpUntilToast("Something Went Wrong !!");
    }

    @Test
    public void tappingACardTakesThatOrder() throws Exception {
        Takeorders activity=open();
        RecyclerView.Adapter<?> first=list(activity).getAdapter();
        // Tapping the row is expected to assign order 101 and reload the page, which waitForPage
        // detects as a new adapter.
        list(activity).getChildAt(0).performClick();
        waitForPage(activity,first);
        assertEquals("Order Assigned",shop.find("101").getString("status"));
        assertEquals("7",shop.find("101").getString("delivery_boy_id"));
        assertEquals("Order assigned to you",ShadowToast.getTextOfLatestToast());
        // Order 101 is no longer approved, so the second order moves to the first card.
        assertTrue(card(activity,0).startsWith("Ravi Kumar"));

        // Taken by someone else since the page was loaded: refused.
        shop.find("102").put("status","Order Assigned");
        list(activity).getChildAt(0).performClick();
        pumpUntilToast("Order is no longer available");
        // After a failed reload a tap takes the order on that card.
        URL.PEDING_LIST=shop.base()+"/missing";
        // The card at index 1 still shows an order that is approved on the server, so it is
        // assigned; a second tap on it is then refused.
        list(activity).getChildAt(1).performClick();
        pumpUntilToast("Order assigned to you");
        list(activity).getChildAt(1).performClick();
        pumpUntilToast("Order is no longer available");
    }

    @Test
    public void assignButtonOpensThatOrdersDetails() throws Exception {
        Takeorders activity=open();
        list(activity).getChildAt(1).findViewById(R.id.assign).performClick();
        // Robolectric only records the started intent, so the test launches the details activity
        // itself with that intent.
        Intent intent=shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Takeorderdetails.class.getName(),intent.getComponent().getClassName());
        assertEquals("102",intent.getStringExtra("id"));
        // Child 0 of android.R.id.content is the root view set by setContentView, whose TextViews
        // texts reads in order.
        View details=((ViewGroup) Robolectric.buildActivity(Takeorderdetails.class,intent).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        pumpUntil(() -> texts(details).startsWith("Ravi Kumar"));
        assertEquals("Ravi Kumar | 0771234502 | 4 Temple Street, Kandy | Rs. 1200.00 | 2026-12-11 | Retail Shoppe Kandy"
                +" | Order Number: RS-0102",texts(details));

        // putExtra changes the same intent; id 999 is not in the fixture, so the server answers
        // with status false.
        Robolectric.buildActivity(Takeorderdetails.class,intent.putExtra("id","999")).setup();
        pumpUntilToast("Order not found");
    }

    @Test
    public void upArrowClosesTheScreen() throws Exception {
        Takeorders activity=open();
        // Clicking home is expected to finish Takeorders.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
