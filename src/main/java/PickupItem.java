/*
 * Manages pickups dropped on the map, which are either money or items. addPending queues new
 * pickups under a lock, and flushPending moves them into the active list and onto the map.
 * updateAll tests each idle pickup against the player's rectangle. On a hit it credits money or
 * the bag, shows a tip, takes the pickup off the map and switches it to the float state. renderAll
 * then draws floating pickups as rising text above the player, and each one takes itself out of
 * the active list when its float ends.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 掉落物
 */
public final class PickupItem extends GameObject {
    /**
     * IDLE means the pickup lies on the map and can be collected. FLOAT means it has been
     * collected and only its rising text is shown.
     */
    private static final byte STATE_IDLE = 1, STATE_FLOAT = 2;
    private short itemId;
    private byte floatTicks = 0, iconHeight, kind;// 类型：1 钱，2 道具
    private Sprite sprite;
    private short amount;// 数量
    private byte state;// 执行状态。
    /**
     * The active list is read and changed without the lock. Only the pending list is guarded by
     * it.
     */
    private static Vector activeItems = new Vector(); // 活动中的掉落物
    private static Vector pendingItems = new Vector(); // 待添加的掉落物
    /**
     * An empty array is used only as the monitor shared by addPending and flushPending.
     */
    private static byte[] lock = new byte[0];

    /**
     * Layout of pickupData: element 0 is the kind. For money, element 1 is the amount. For an
     * item, element 1 is the item id and element 2 the amount. The icon type is 1 for money, or
     * the item's type from ItemData. Any other kind keeps type 0.
     */
    public PickupItem(short[] pickupData, int x, int y) {
        this.objectType = 2;
        this.kind = (byte) pickupData[0];
        byte type = 0;
        if (kind == 1) {
            // 钱
            this.amount = pickupData[1];
            type = 1;
        } else if (kind == 2) {
            // 道具
            this.itemId = pickupData[1];
            this.amount = pickupData[2];
            short propIndex = ItemData.indexOf(ItemData.idTable, itemId);
            type = ItemData.types[propIndex];
        }
        this.sprite = ResourceLoader.loadSprite(null,
                "/icon/" + ItemData.iconNames[ItemData.indexOf(ItemData.typeIdTable, type)], 1,
                false);
        this.sprite.setAnimation(0);
        this.sprite.setFrame((byte) 0);
        short[] frameRegion = this.sprite.getBounds();
        // Element 2 of the first frame's bounds is kept and later used to centre the float text
        // against the icon.
        this.iconHeight = (byte) frameRegion[2];
        this.setPosition(x, y);
        this.state = STATE_IDLE;// 空闲状态
    }

    public final void render(Graphics g) {
        int x = 0, y = 0;
        if (state == STATE_IDLE) {
            x = this.x;
            y = this.y;
        } else if (state == STATE_FLOAT) {
            String tip = " +" + amount;// 数量
            // floatTicks runs 0..20, so the text follows the player for 21 frames, rising one
            // pixel each. The item is removed on the 22nd call, which draws nothing.
            if (floatTicks <= 20) {
                x = GameBase.player.x
                        - (ArrayUtil.font.stringWidth(tip) / 2);
                y = GameBase.player.getTopY() - floatTicks;
                floatTicks++;
            } else {
                activeItems.removeElement(this);// 移除
                return;
            }
            g.setColor(0xFFFFFF);// 字体颜色
            // Anchor 20 is Graphics.TOP | LEFT. For example, with lineHeight 16 and iconHeight 12,
            // the text top is y - 6 - 2.
            g.drawString(tip, x + this.iconHeight / 2, y - this.iconHeight
                    / 2 - (ArrayUtil.lineHeight - this.iconHeight) / 2, 20);
        }
        // In FLOAT state the sprite is drawn at the text position too. update(true) advances its
        // animation after each paint.
        this.sprite.setPosition((short) x, (short) y);
        this.sprite.paint(g);
        this.sprite.update(true);
    }

    /**
     * Only -1 yields a rectangle, the current frame's collision rect. A state of 1, or any other
     * value, returns null.
     */
    public final short[] getRectFor(int state) {
        short[] rect = null;
        switch (state) {
            case 1 :
                rect = null;
                break;
            case -1 :
                rect = this.sprite
                        .getRect(this.sprite.getFrameIndex(), (short) 0, (byte) 1);
                break;
        }
        return rect;
    }

    public final short[] getRect() {
        return this.sprite.getBounds();
    }

    /**
     * Outlines the collision rectangle in red, using the same -1 rect that updateAll tests.
     */
    public final void renderBounds(Graphics g) {
        g.setColor(0xff0000);
        short[] rect = this.getRectFor(-1);
        g.drawRect(rect[0], rect[1], rect[2], rect[3]);
    }
    
    private boolean hasState(byte state){
        if (this.state == state)
            return true;
        else
            return false;
    }
    
    /**
     * 渲染飞出的物品
     */
    public static void renderAll(Graphics g, int x, int y) {
        // Shifts into map coordinates for the camera offset; the translate after the loop undoes
        // it. Only FLOAT items are drawn here.
        g.translate(-x, -y);
        PickupItem item;
        // Back to front, so an item that render removes does not shift the ones not yet drawn.
        for (int i = activeItems.size() - 1; i >= 0; i--) {
            item = (PickupItem) activeItems.elementAt(i);
            if (item.hasState(STATE_FLOAT)) {
                item.render(g);
            }
        }
        g.translate(x, y);
    }

    /**
     * 更新掉落物（拾取逻辑）
     */
    public static void updateAll() {
        PickupItem pickup;
        // The loop never removes from activeItems, so the indices stay valid while it runs.
        for (short i = 0; i < activeItems.size(); i++) {
            pickup = (PickupItem) activeItems.elementAt(i);
            if (pickup.hasState(STATE_IDLE)) {
                // 掉落物是空闲状态（未被捡起处于在地图上的状态）
                Player player = GameBase.player;// 玩家
                // 判断主角方块（命中矩形）和掉落物方块在否碰撞
                if (pickup.state == STATE_IDLE
                        && ArrayUtil.intersects(player.getRectFor(1), pickup.getRectFor(-1))) {
                    if (pickup.kind == 1) {
                        // 钱
                        GameBase.money += pickup.amount;
                    } else if (pickup.kind == 2) {
                        // 道具
                        ItemBag.addItem(pickup.itemId, pickup.amount);
                    }
                    String pickupName = "";
                    // 1表示钱，2表示道具
                    if (pickup.kind == 1) {
                        pickupName = "tiền";
                    } else if (pickup.kind == 2) {
                        short index = ItemData.indexOf(ItemData.idTable,
                                pickup.itemId);
                        pickupName = ItemData.itemNames[index];
                    }
                    // 拾取信息提示。
                    GameCanvas.instance.gameView.tipList.addTip(pickupName + " +"
                            + pickup.amount, 0);
                    // The pickup leaves the map but stays in activeItems, so renderAll can still
                    // draw its float text. render removes it from the list after 21 frames.
                    GameMap.instance.removeObject(pickup);// 移除
                    pickup.state = STATE_FLOAT;// 飞起来状态
                }
            }
        }
    }

    /**
     * 创建掉落物方法
     */
    public static void enqueue(short[] pu, int x, int y,
            boolean flag) {
        TaskQueue.getInstance().add(
                new PickupSpawnTask(pu, x, y, flag));
    }

    /**
     * 清空活动中和待添加的掉落物列表。
     */
    public static void reset() {
        // Both lists are replaced outright, without taking the lock.
        activeItems = new Vector();
        pendingItems = new Vector();
    }

    /**
     * 将待添加的掉落物加入活动列表和地图。
     */
    public static void flushPending() {
        // Copies every pending pickup into the active list and the map, then empties the pending
        // list. Holding the lock stops addPending from adding between the copy and
        // removeAllElements, so no pickup is lost.
        synchronized (lock) {
            if (pendingItems.size() > 0) {
                PickupItem item;
                int i = 0;
                while (i < pendingItems.size()) {
                    item = (PickupItem) pendingItems.elementAt(i);
                    activeItems.addElement(item);
                    GameMap.instance.addObject(item);

                    i++;
                }
                pendingItems.removeAllElements();
            }
        }
    }

    static void addPending(PickupItem pickupItem) {
        synchronized (lock) {
            pendingItems.addElement(pickupItem);
        }
    }
}
