/*
 * Runs under Robolectric through TakeordersTest's helpers: it starts ShopServer from
 * stubs/orders.json with a stored sign-in, opens Takeorders after its first page has loaded, and
 * prints each card's texts joined by " | ".
 */
import com.example.retailshoppe_delivery.Delivery.Takeorders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not part of mvn test): runs the stand-in shop with stubs/orders.json, signs in, opens the
 * Take Orders screen and prints what each card on it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        ShopServer shop=TakeordersTest.startShop(ShopServer.read("stubs/orders.json"));
        Takeorders activity=TakeordersTest.open();
        // getChildCount counts only the rows the RecyclerView has laid out, which is 2 for the
        // first page in the tests.
        for (int row=0;row<TakeordersTest.list(activity).getChildCount();row++){
            System.out.println("Card "+(row+1)+": "+TakeordersTest.card(activity,row));
        }
        // stop(0) closes the server at once without waiting for open exchanges.
        shop.server.stop(0);
    }
}
