/*
 * Stand-in for the shop's REST API, not the real server: a small HTTP server on 127.0.0.1 that the
 * start (RunApp) and the tests run in-process on a free port. It serves the orders it is given (see
 * orders.json: the accepted token, the page size, the orders) and changes them as the API would.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopServer {
    final JSONObject data;
    final HttpServer server;

    interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    public ShopServer(JSONObject data) throws IOException {
        this.data=data;
        server=HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),0),0);
        route("/deliveryOrders",this::deliveryOrders);
        route("/assignOrder",this::assignOrder);
        route("/get_take_order_data",this::getTakeOrderData);
        server.start();
    }

    static JSONObject read(String path) throws Exception {
        return new JSONObject(Files.readString(Paths.get(path)));
    }

    String base() {
        return "http://127.0.0.1:"+server.getAddress().getPort();
    }

    /** Requests are handled one at a time on the server's thread; a failing one answers 500. */
    private void route(String path, Handler handler) {
        server.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                send(exchange,500,new JSONObject());
            }
        });
    }

    /** GET ?status=&page=: that page of the orders in that status, with the paging meta. */
    private void deliveryOrders(HttpExchange exchange) throws Exception {
        if (!authorized(exchange)) return;
        Map<String,String> query=params(exchange.getRequestURI().getRawQuery());
        int page=Integer.parseInt(query.get("page")), size=data.getInt("page_size");
        JSONArray found=new JSONArray(), shown=new JSONArray();
        for (int i=0;i<orders().length();i++){
            if (orders().getJSONObject(i).getString("status").equals(query.get("status"))) found.put(orders().get(i));
        }
        for (int i=(page-1)*size;i<Math.min(found.length(),page*size);i++) shown.put(found.get(i));
        JSONObject meta=new JSONObject().put("current_page",page).put("last_page",Math.max(1,(found.length()+size-1)/size));
        send(exchange,200,new JSONObject().put("data",shown).put("meta",meta));
    }

    /** POST delivery_boy_id, order_id: an approved order becomes taken by that delivery user. */
    private void assignOrder(HttpExchange exchange) throws Exception {
        Map<String,String> form=params(new String(exchange.getRequestBody().readAllBytes(),StandardCharsets.UTF_8));
        JSONObject order=find(form.get("order_id"));
        boolean free=order!=null && order.getString("status").equals("Order Approved");
        if (free) order.put("status","Order Assigned").put("delivery_boy_id",form.get("delivery_boy_id"));
        send(exchange,200,new JSONObject().put("status",free).put("message",free?"Order assigned to you":"Order is no longer available"));
    }

    /** GET ?id=: one order. */
    private void getTakeOrderData(HttpExchange exchange) throws Exception {
        if (!authorized(exchange)) return;
        JSONObject order=find(params(exchange.getRequestURI().getRawQuery()).get("id"));
        send(exchange,200,new JSONObject().put("status",order!=null).put(order!=null?"data":"message",order!=null?order:"Order not found"));
    }

    private boolean authorized(HttpExchange exchange) throws Exception {
        boolean ok=data.getString("token").equals(exchange.getRequestHeaders().getFirst("Authorization"));
        if (!ok) send(exchange,401,new JSONObject().put("message","Unauthenticated."));
        return ok;
    }

    JSONArray orders() throws Exception {
        return data.getJSONArray("orders");
    }

    JSONObject find(String id) throws Exception {
        for (int i=0;i<orders().length();i++){
            if (orders().getJSONObject(i).getString("order_id").equals(id)) return orders().getJSONObject(i);
        }
        return null;
    }

    private static Map<String,String> params(String text) {
        Map<String,String> map=new HashMap<>();
        for (String pair:text.split("&")){
            String[] kv=pair.split("=",2);
            map.put(URLDecoder.decode(kv[0],StandardCharsets.UTF_8),URLDecoder.decode(kv.length>1?kv[1]:"",StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, JSONObject body) throws IOException {
        byte[] bytes=body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type","application/json");
        exchange.sendResponseHeaders(code,bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
