/*
 * Callback a withdrawal flow calls after it changes the wallet.
 */
package syratia;

/**
 * Told when a withdrawal changed the wallet, so the page showing it reloads.
 */
public interface WalletListener {
    void onWalletUpdated();
}
