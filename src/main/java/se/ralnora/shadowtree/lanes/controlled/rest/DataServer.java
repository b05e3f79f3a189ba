/*
 * Retrofit interface declaring two asynchronous PUT requests, one to /anondata.php and one to
 * /error.php, each passing its values as query parameters a to e; results arrive through the
 * Callback rather than a return value.
 */
package se.ralnora.shadowtree.lanes.controlled.rest;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.PUT;
import retrofit.http.Query;

public interface DataServer {

    @PUT("/anondata.php")
    void sendAnonData(@Query("a") String os,
                      @Query("b") int version,
                      @Query("c") String language,
                      @Query("d") long timeStamp,
                      @Query("e") String hash,
                      Callback<Response> callback);


    @PUT("/error.php")
    void sendErrorReport(@Query("a") String message,
                         @Query("b") String cause,
                         @Query("c") long timeStamp,
                         @Query("d") String manufacturer,
                         @Query("e") String hash,
                         Callback<Response> callback);

}
