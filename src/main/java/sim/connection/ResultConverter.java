package sim.connection;

import response.ResponseMessage;

/**
 * Maps one ResponseMessage to a result of type T.
 */
public interface ResultConverter<T> {

    T convert(ResponseMessage response);
}
