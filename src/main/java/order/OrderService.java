package order;

/**
 * The order service PayServiceLocator hands out; the SDK makes no request through it.
 */
public interface OrderService {
}
