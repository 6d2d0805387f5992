package dw.om.common;

/**
 * Binds shipping orders to a client that synchronises them.
 */
public class SyncBindRequest extends SyncRequest {
}
