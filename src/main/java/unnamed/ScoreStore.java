/*
 * Keeps a five-rank score table in a named RMS record store. Rank i is held in record ID i + 1 as
 * an int score followed by a name written with writeUTF. The constructor, getLowestScore and
 * addScore each open the store, read it into names and scores, and close it. The constructor and
 * addScore also write the table back before closing. The arrays are kept in descending order, and
 * addScore inserts into them.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * 排行分數紀錄.
 */
public final class ScoreStore {
	
	/**
	 * Stays null if opening fails. The later calls then throw inside their own try blocks, and
	 * only an error is printed.
	 */
	private RecordStore store = null;
	private String storeName = "";
	/** 排行榜-名字. */
	public String[] names = new String[5];
	/** 排行榜-分數. */
	public int[] scores = new int[5];
      
	public ScoreStore(String storeName) {
               
               // 啟動RecordStore
               this.storeName = storeName;
               // Opening, loading and saving in this order means a new, empty store receives the
               // five default records.
               openStore();
               //重新讀取
               loadRecords();
               // 更新
               saveRecords();
               //關閉RecordStore
               closeStore();
	}

	/**
	 * 預設紀錄紀錄.
	 */
	public final void loadDefaults() {
	       // The defaults descend, which keeps the table's order rule from the start.
	       names[0] = "老大"; names[1] = "老二"; names[2] = "老三"; 
	       names[3] = "老四"; names[4] = "小五";

	       scores[0] = 100; scores[1] = 80; scores[2] = 60; 
	       scores[3] = 40; scores[4] = 20;
	}

	/**
	 * 開啟RecordStore.
	 */
	public final void openStore() {
		try {
			// The true argument creates the store when it does not exist yet.
			store = RecordStore.openRecordStore(storeName, true);
		} catch (Exception e) {
			System.out.println("Error opening" + storeName + ":" + e.toString());
		}
	}

	/**
	 * 關閉RecordStore.
	 */
	public final void closeStore() {
		try {
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Error closing" + e.toString());
		}
	}

	/**
	 * 儲存紀錄.
	 */
	public final void saveRecords() {

        try
        {
            // 重建所有紀錄 if recordstore not full
            if (store.getNumRecords() != 5) {
                for (int i = 0; i < 5; i++) {
                    ByteArrayOutputStream bout;
                    DataOutputStream dout;
                    bout = new ByteArrayOutputStream();
                    dout = new DataOutputStream(bout);

                    dout.writeInt(scores[i]);
                    dout.writeUTF(names[i]);

                    byte[] b = bout.toByteArray();
                    // 加入一筆紀錄
                    store.addRecord(b, 0, bout.size());

                    bout.close();
                    dout.close();

                }
            }
            // update record
            else {
                for (int i = 0; i < 5; i++) {
                    try {
                        ByteArrayOutputStream bout;
                        DataOutputStream dout;
                        bout = new ByteArrayOutputStream();
                        dout = new DataOutputStream(bout);

                        dout.writeInt(scores[i]);
                        dout.writeUTF(names[i]);
                        byte[] b = bout.toByteArray();
                        // 更新一筆紀錄
                        store.setRecord(i + 1, b, 0, b.length);

                        bout.close();
                        dout.close();


                    } catch (Exception e) {
                        System.out.println("Error adding record full"
                                + i + e.toString());
                    }                                       
                } 
            }
        } catch (Exception e) {
            System.out.println("Error saving records " + e.toString());
        }       

    }
   
	/**
	 * 取排行榜最低分.
	 * @return 最低分
	 */
	public final int getLowestScore() {
		//RecordStore initialize
		openStore();
		//重新讀取
		loadRecords();
		//closeStore
		closeStore();
      
		// Rank 4 is the lowest because the arrays are kept in descending order.
		return scores[4];
	}

	/**
	 * 重新讀取紀錄.
	 */
	public final void loadRecords() {
		try {
			// An empty store fills the arrays with the defaults without touching the store.
			if (store.getNumRecords() <= 0) {
				loadDefaults();
			}
			else
			{  
				// The buffer grows to the largest record seen and is reused. Leftover bytes from
				// an earlier, longer record are never read, because readUTF stops at its own
				// length prefix.
				byte[] data = new byte[5];
				int recId = -1;
                     
				for (int i = 0; i < store.getNumRecords(); i++) {
					recId = i + 1;
					if (store.getRecordSize(recId) > data.length) {
						data = new byte[store.getRecordSize(recId)];
					}
					store.getRecord(i + 1, data, 0);

					ByteArrayInputStream bin = 
							new ByteArrayInputStream(data);
					DataInputStream din = new DataInputStream(bin);
					scores[i] = din.readInt();
					names[i] = din.readUTF();                          
				}
			}             
		} catch (Exception e) {
            System.out.println("Error reading record " + e.toString());
		}      
	}

	/**
	 * 加入紀錄.
	 * @param player 角色
	 * @param score  分數
	 */
	public final void addScore(String player, int score) {
       
		//RecordStore initialize
		openStore();
		//重新讀取
		loadRecords();
       
		int ranking = 0;
		boolean finished = false;
             
               
		// Stops at the first rank whose score is strictly lower, so a tie places the new entry
		// below the existing one. For 100, 80, 60, 40, 20 and a new 70, ranking 2 matches, and the
		// shift gives 100, 80, 70, 60, 40. A score that beats nothing changes nothing, but
		// saveRecords still runs.
		while (ranking < 5 & !finished) {
			if ((scores[ranking] < score) & (ranking <= 4)) {
				// Shifting from rank 3 down to ranking drops the old rank 4 entry.
				for (int i = 3; i >= ranking; i--) {
					names[i + 1] = names[i];
					scores[i + 1] = scores[i];
				}
				scores[ranking] = score;
				names[ranking] = player;
				finished = true;
			}
               
			ranking++;
		}
       
		//儲存
		saveRecords();

		//closeStore
		closeStore();
	}

}
