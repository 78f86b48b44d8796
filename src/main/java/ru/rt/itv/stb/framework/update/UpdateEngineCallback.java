package ru.rt.itv.stb.framework.update;

/**
 * This interface allows returning the status of update operation to client.
 * Mechanism of interacting is listener.
 */
public interface UpdateEngineCallback {

    /**
     * Called when status of update operation is received.
     * @param status Status of running update operation
     * @param percent The percentage of updating the file
     */
    void onStatusUpdate(int status, float percent);

    /**
     * Called when the payload has been applied, whether successfully or unsuccessfully
     * @param errorCode Result code of the payload application
     */
    void onPayloadApplicationComplete(int errorCode);
}
