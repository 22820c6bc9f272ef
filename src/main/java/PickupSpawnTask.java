/**
 * Builds a dropped pickup off the game's thread; PickupItem.flushPending puts it on the map.
 */
final class PickupSpawnTask implements Runnable {
	private short[] pickupData;
	private int x;
	private int y;

	// the flag PickupItem.enqueue passes on is not read in building the pickup
	PickupSpawnTask(short[] pickupData, int x, int y, boolean flag) {
		this.pickupData = pickupData;
		this.x = x;
		this.y = y;
	}

	public void run() {
		PickupItem.addPending(new PickupItem(pickupData, x, y));
	}
}
