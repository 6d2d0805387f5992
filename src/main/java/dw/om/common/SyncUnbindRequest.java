package dw.om.common;

/**
 * Releases shipping orders bound to a client.
 */
public class SyncUnbindRequest extends SyncRequest {
}
