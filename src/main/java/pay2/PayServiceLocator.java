/*
 * Holds one lazily created instance of each of four API interfaces, built on first request by
 * double-checked locking on the class monitor. Three come from the default ApiClient; WxService
 * comes from the client registered as wx_net_client.
 */
package pay2;

import app.network2.ApiClient;

import user.UserService;
import order.OrderService;

public class PayServiceLocator {

    /**
     * Volatile so a thread that skips the lock still sees a fully built instance; being public,
     * these can also be assigned directly, bypassing the getters.
     */
    public static volatile UserService userService;
    public static volatile OrderService orderService;

    public static volatile PayService payService;
    public static volatile WxService wxService;

    /**
     * The outer null check avoids locking once set; the inner one, under the lock, stops two
     * racing threads from each creating an instance.
     */
    public static UserService getUserService() {
        if (userService == null) {
            synchronized (PayServiceLocator.class) {
                if (userService == null) {
                    userService = ApiClient.getDefault().create(UserService.class);
                }
            }
        }
        return userService;
    }


    public static OrderService getOrderService() {
        if (orderService == null) {
            synchronized (PayServiceLocator.class) {
                if (orderService == null) {
                    orderService = ApiClient.getDefault().create(OrderService.class);
                }
            }
        }
        return orderService;
    }


    public static PayService getPayService() {
        if (payService == null) {
            synchronized (PayServiceLocator.class) {
                if (payService == null) {
                    payService = ApiClient.getDefault().create(PayService.class);
                }
            }
        }
        return payService;
    }

    public static WxService getWxService() {
        if (wxService == null) {
            synchronized (PayServiceLocator.class) {
                if (wxService == null) {
                    wxService = ApiClient.getClient("wx_net_client").create(WxService.class);
                }
            }
        }
        return wxService;
    }

}
