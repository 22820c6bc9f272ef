/**
 * Billing switch. It stays false: no setting, start or test makes a purchase free.
 */
public final class Settings {
	public static final boolean freeBilling = false;
}
