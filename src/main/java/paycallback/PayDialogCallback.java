package paycallback;

/**
 * Handed to a pay channel that shows its own pay dialog; no channel in the SDK reports through it.
 */
public interface PayDialogCallback {
}
