package com.belvilor.equipbid.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvilor.equipbid.LotsTestBase;
import com.belvilor.equipbid.models.LotDB;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;

import java.util.List;

/** The device table the offline lots live in (a lot tab saves them, the sync upload sends them). */
public class LotDAOTest extends LotsTestBase {
    private LotDAO dao;

    @After
    public void close() {
        if (dao != null) {
            dao.close();
        }
    }

    private LotDB only(int lotNo, String auctionNo) {
        for (LotDB lot : dao.getAllRecords()) {
            if (lot.getLot_no() == lotNo && auctionNo.equals(lot.getAuction_no())) {
                return lot;
            }
        }
        throw new AssertionError("no lot " + lotNo + " of " + auctionNo);
    }

    @Test
    public void aLotReadsBackAsSavedWhicheverHelperMadeTheFile() {
        // the options screen's tags cache usually opens the file first
        TagsDAO tags = new TagsDAO(context());
        assertTrue(tags.getAllRecords().isEmpty());
        tags.close();

        dao = new LotDAO(context());
        LotDB saved = storedLot(5, null, "5010");
        int id = dao.insert(saved);
        List<LotDB> rows = dao.getAllRecords();
        assertEquals(1, rows.size());
        // every field comes back; the row gets its id, and -1 for "not on the server yet"
        saved.setId(id);
        saved.setLot_id(-1);
        assertEquals(new Gson().toJson(saved), new Gson().toJson(rows.get(0)));

        // a refused upload rewrites the same row, seller id included
        LotDB changed = storedLot(6, null, "5010");
        changed.setSellerId("S-10");
        changed.setCategory(null);
        assertEquals(1, dao.updateLot(changed, id));
        LotDB row = dao.getAllRecords().get(0);
        assertEquals(Integer.valueOf(6), row.getLot_no());
        assertEquals("S-10", row.getSellerId());
        assertEquals(null, row.getCategory());
    }

    @Test
    public void uploadBookkeepingChangesOnlyTheRowsItNames() {
        dao = new LotDAO(context());
        int offline3 = dao.insert(storedLot(3, null, "5010"));
        dao.insert(storedLot(4, null, "5010"));
        dao.insert(storedLot(3, "1", "1001"));

        // the offline auction was created on the server as auction 9
        dao.insertAuctionIDs("9", "5010");
        assertEquals("9", only(3, "5010").getAuction_id());
        assertEquals("9", only(4, "5010").getAuction_id());
        assertEquals("1", only(3, "1001").getAuction_id());

        // lot 3 of auction 1 was created as server lot 77; its photos left to send are rewritten
        assertEquals(1, dao.updateLotId("77", "3", "1"));
        assertEquals(Integer.valueOf(77), only(3, "1001").getLot_id());
        assertEquals(Integer.valueOf(-1), only(3, "5010").getLot_id());
        assertEquals(1, dao.updateImage("[]", "77", "1"));
        assertEquals("[]", only(3, "1001").getLot_images());
        assertTrue(only(3, "5010").getLot_images().contains("can.png"));
        // a lot without a server id has no photos rewritten
        assertEquals(0, dao.updateImage("[]", "-1", "9"));

        dao.replaceAuctionNo("5010", "5011");
        assertEquals(2, dao.getAllRecords().stream().filter(l -> "5011".equals(l.getAuction_no())).count());

        dao.deleteRow(offline3);
        assertEquals(2, dao.getAllRecords().size());
        int last = dao.insert(storedLot(8, "1", "1001"));
        dao.deleteAllRecords();
        assertTrue(dao.getAllRecords().isEmpty());
        // ids of removed rows are not handed out again
        assertTrue(dao.insert(storedLot(8, "1", "1001")) > last);
    }
}
