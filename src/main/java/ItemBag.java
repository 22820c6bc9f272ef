/**
 * Keeps the player's inventory in the items table, an int[n][2] whose rows hold an item id and a
 * count. A new id grows the table by one row, and rows whose count falls to zero are cut out with
 * ArrayUtil.removeRow. addItem first looks the id up in ItemData: type 6 entries redirect to
 * another id and count from their effects row, and type 7 entries become a Treasure instead of a
 * row. useItem applies heal, stamina or cap effects to GameBase.player, then consumes one unit
 * through removeItem only when the effect was applied. A null table stands for an empty bag.
 */
public final class ItemBag extends GameBase{

    //给包裹加物品
    public static void addItem(int id,int number)
    {
        // Ids of zero or below are ignored, so an effects row with a non-positive id ends a type 6
        // redirect without adding anything.
        if(id<=0)
            return;
        short index=ItemData.indexOf(ItemData.idTable, id);
        byte type;
        if((type=ItemData.types[index])==6){
            //在这里引用一般的道具来代替
            addItem(ItemData.effects[index][0],ItemData.effects[index][1]);
            return;
        }
        else if(type==7){
            //这里需要添加法宝
                Treasure.add(Treasure.create(ItemData.effects[index][0]));
                return;
        }
        if(items==null)
        {
            items=new int[1][2];
            items[0][0]=id;
            items[0][1]=number;
        }
        else
        {
            // Each id is kept in one row, so a repeat add raises that row's count. Adding 5 of an
            // id already holding 2 leaves 7.
            boolean contain=false;
            for(int i=0;(items!=null&&i<items.length);i++)
            {
                if(items[i][0]==id)
                {
                    contain=true;
                    items[i][1]+=number;
                    break;
                }
            }
            if(!contain)
            {
                 // A new array one row longer is made and the old rows are copied in; the new id
                 // goes in the last row.
                 int [][]new_items=new int[items.length+1][2];
                System.arraycopy(items, 0, new_items, 0, items.length);
                new_items[new_items.length-1][0]=id;//把新的道具放入空位
                new_items[new_items.length-1][1]=number;
                items=new_items;

            }
        }

    }

    public static void removeItem(int id,int number)
    {
        if(items==null)
            return;
        //删掉number个道具
        for(int i=0;number>0&&i<items.length;i++)
        {
            if(items[i][0]==id)
            {
                if(items[i][1]>=number)
                {
                    items[i][1]-=number;
                    number=0;
                }
                else
                {
                    number-=items[i][1];
                    items[i][1]=0;
                }
            }
        }
        // Walks backward so that removing row i does not shift rows still to be checked. The pass
        // removes every row at zero or below, not only the row just reduced.
        for(int i=items.length-1;i>=0;i--)
        {
            if(items[i][1]<=0)
            {
                items=ArrayUtil.removeRow(items, i);
            }
        }

    }

    public static void removeItemById(int id)
    {
        // Deletes the first row with the id, whatever its count.
        for(int i=0;(items!=null&&i<items.length);i++)
        {
            if(items[i][0]==id)
            {
                items=ArrayUtil.removeRow(items, i);
                return;
            }
        }
    }

    //返回包裹中 物品的数量
    public static short countItem(int id)
    {
        // Sums every row with the id; an absent id or a null table gives 0.
        short count=0;
        for(int i=0;(items!=null&&i<items.length);i++)
        {
            if(items[i]!=null&&items[i][0]==id)
            {
                count+=items[i][1];
            }
        }
        return count;
    }

    public static String useItem(int id,boolean showDialog)
    {
        // A non-positive id, or one not held, returns null with no effect.
        if(id>0&&countItem(id)>0)
        {
            String str=null;
            short index=ItemData.indexOf(ItemData.idTable, id);
            // reduce turns false only when health or stamina is already full, so the item is kept.
            // Every other path consumes one unit, including types other than 1 and 2, where str
            // stays null.
            boolean reduce=true;
            if(ItemData.types[index]==1)//当前所使用的是回血道具
            {
                if(ItemData.effects[index][0]==1)//加固定的气血
                {
                    // attrs[1] is compared with attrs[0], the value the type 2 cap item raises, so
                    // the heal applies only below it.
                    if(GameBase.player.attrs[1]<GameBase.player.attrs[0])
                    {
                        GameBase.player.addHp(ItemData.effects[index][1]);
                        str="đời sống +"+ItemData.effects[index][1];
                    }
                    else
                    {
                        str="đã đầy đủ máu";
                        reduce=false;
                    }
                    
                }
                else if(ItemData.effects[index][0]==2)//加满血
                {
                    if(GameBase.player.attrs[1]<GameBase.player.attrs[0])
                    {
                        // A full heal passes the whole cap attrs[0] as the amount to add.
                        GameBase.player.addHp(GameBase.player.attrs[0]);
                        str="bổ sung cuộc sống";
                    }
                    else
                    {
                        str="đã đầy đủ máu";
                        reduce=false;
                    }
                }
                else if(ItemData.effects[index][0]==3)//加固定的体力
                {
                    // Stamina follows the same pattern: attrs[3] is compared against its cap
                    // attrs[2].
                    if(GameBase.player.attrs[3]<GameBase.player.attrs[2])
                    {
                        GameBase.player.addStamina(ItemData.effects[index][1]);
                        str="thể lực +"+ItemData.effects[index][1];
                    }
                    else
                    {
                        str="Thể chất đầy đủ";
                        reduce=false;
                    }
                }
                else if(ItemData.effects[index][0]==4)
                {
                    // Effects 4 and 5 have no full check, so they always apply and consume the
                    // item.
                    GameBase.player.setStaminaFreeTime(ItemData.effects[index][1]);
                    str=ItemData.effects[index][1]+"秒内不消耗体力";

                }
                else if(ItemData.effects[index][0]==5)
                {
                    GameBase.player.curePoison();
                    str="解毒";
                }
            }//回血道具处理结束
            else if(ItemData.types[index]==2){//是增强最大生命值的道具
                if(ItemData.effects[index][0]==1){
                    // Raising the health cap also refills current health to the new cap: a cap of
                    // 100 with an effect of 20 sets both to 120. The stamina-cap branch raises
                    // attrs[2] but leaves attrs[3] unchanged.
                    GameBase.player.attrs[0]+=ItemData.effects[index][1];
                    GameBase.player.attrs[1]=GameBase.player.attrs[0];
                    str="giới hạn cuộc sống +"+ItemData.effects[index][1];

                }
                else if(ItemData.effects[index][0]==2){
                    GameBase.player.attrs[2]+=ItemData.effects[index][1];
                    str="Giới hạn thể lực +"+ItemData.effects[index][1];
                }

            }
            if(reduce)
                removeItem(id, 1);

            // The dialog appears only when requested; the message is returned either way.
            if(showDialog)
                ConfirmDialog.show(str);
            return str;
        }
        return null;
    }



}
