package se.ralnora.shadowtree.lanes.controlled.rest;

import retrofit.RestAdapter;

public class ApiService {

    private static final String REST_PATH = "http://api.example";
    private static ApiService sInstance;

    private DataServer mDataServer;


    private ApiService() {
        mDataServer = getHandler(DataServer.class);
    }

    /**
     * Lazy singleton without synchronization; calls from several threads could create two
     * instances.
     */
    public static ApiService getInstance() {
        if(sInstance == null) {
            sInstance = new ApiService();
        }
        return sInstance;
    }

    /**
     * Builds a Retrofit adapter per call and returns a proxy for the given interface against
     * REST_PATH, or the server the system property lanes.api names.
     */
    private <T> T getHandler(Class<T> resource) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("lanes.api", REST_PATH))
                .build();
        return restAdapter.create(resource);
    }

    /**
     * After this, getInstance builds a new adapter; references held to the old DataServer keep
     * working.
     */
    public void dispose() {
        mDataServer = null;
        sInstance = null;
    }

    public DataServer getDataServer() {
        return mDataServer;
    }

}
