/**
 * Builds a dropped pickup off the game's thread; PickupItem.flushPending puts it on the map.
 */
final class PickupSpawnTask implements Runnable {
	private static final int SCATTER = 16;
	private short[] pickupData;
	private int x;
	private int y;
	private boolean scatter;

	/**
	 * With scatter the drop lands up to 16 pixels away from (x, y) each way.
	 */
	PickupSpawnTask(short[] pickupData, int x, int y, boolean scatter) {
		this.pickupData = pickupData;
		this.x = x;
		this.y = y;
		this.scatter = scatter;
	}

	public void run() {
		if (scatter) {
			x += DrawUtil.randomInRange(-SCATTER, SCATTER);
			y += DrawUtil.randomInRange(-SCATTER, SCATTER);
		}
		PickupItem.addPending(new PickupItem(pickupData, x, y));
	}
}
