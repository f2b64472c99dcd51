/*
 * Stores and reads back three kinds of sports data in a local SQLite database: group sport records
 * in "groupsport", participant records in "participant", and two ranking lists in "total_rank" and
 * "avar_rank" that reuse the GroupSport model with fewer columns. One writable database handle is
 * opened in the constructor, and every method uses it. Each save method is an upsert keyed on
 * "uid": it asks the matching has method whether the row exists, then inserts or updates inside
 * one transaction. Read methods walk a cursor and build model objects column by column, and delete
 * or clear methods remove rows by uid or all at once.
 */
package com.bridarex.sga.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridarex.sga.data.model.GroupSport;
import com.bridarex.sga.data.model.Participant;
import com.bridarex.sga.outTool.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

    /**
     * Helper that supplies the database; it is kept only so the constructor can ask it for the
     * writable handle.
     */
    private DBHelper dbHelper;
    /**
     * Single shared handle used by every method; each method begins and ends its own transaction
     * on it, so calls from one thread nest rather than conflict.
     */
    private SQLiteDatabase database;

    public DBManager(Context context) {
        dbHelper = new DBHelper(context);
        // The database is opened right away, so every later method can use it without a null
        // check, and building a DBManager already opens storage.
        database = dbHelper.getWritableDatabase();
    }

    /**
     * add GroupSport.
     *
     * @param groupSport GroupSport
     */
    public void saveGroupSport(GroupSport groupSport){
        // The existence check and the insert or update run inside this one transaction, so the
        // upsert commits as a single unit.
        database.beginTransaction();
        try {
            // Keys must match the "groupsport" column names exactly, because the read methods
            // later look the same names up with getColumnIndex.
            ContentValues contentValues=new ContentValues();
            contentValues.put("uid",groupSport.getUid());
            contentValues.put("sponsorid",groupSport.getSponsorId());
            contentValues.put("sponsortype",groupSport.getSponsorType());
            contentValues.put("sporttype",groupSport.getSportType());
            contentValues.put("title",groupSport.getTitle());
            contentValues.put("slogan",groupSport.getSlogan());
            contentValues.put("plantime",groupSport.getPlanTime());
            contentValues.put("gatheraddr",groupSport.getGatherAddr());
            contentValues.put("routedesc",groupSport.getRouteDesc());
            contentValues.put("goalmembers",groupSport.getGoalMembers());
            contentValues.put("goaldistances",groupSport.getGoalDistances());
            contentValues.put("bgpic",groupSport.getBgPic());
            contentValues.put("invitationcode",groupSport.getInvitationCode());
            contentValues.put("status",groupSport.getStatus());
            contentValues.put("winnerid",groupSport.getWinnerId());
            contentValues.put("secondid",groupSport.getSecondId());
            contentValues.put("thirdid",groupSport.getThirdId());
            contentValues.put("detailsportrecords",groupSport.getDetailSportRecords());
            contentValues.put("totalkm",groupSport.getTotalKm());
            contentValues.put("starttime",groupSport.getStartTime());
            contentValues.put("endtime",groupSport.getEndTime());
            contentValues.put("realmembers",groupSport.getRealMembers());
            contentValues.put("realrunners",groupSport.getRealRunners());
            contentValues.put("realdistances",groupSport.getRealDistances());
            contentValues.put("citycode",groupSport.getCityCode());
            contentValues.put("updatedat",groupSport.getUpdatedAt());
            contentValues.put("createdat",groupSport.getCreatedAt());
            contentValues.put("avatar",groupSport.getAvatar());
            // hasGroupSport opens a nested transaction on the same handle and marks it successful,
            // so it does not roll back this outer one; a new uid is inserted and a known uid is
            // updated.
            if(!hasGroupSport(groupSport.getUid())){
                // Passing null as the second argument means no column is forced to NULL for an
                // empty row; the returned row id is not used.
                database.insert("groupsport",null,contentValues);
            }else {
                // Every row whose uid equals the model's uid is overwritten with all 28 values
                // above, including uid itself with its unchanged value.
                database.update("groupsport", contentValues, "uid=?", new String[]{groupSport.getUid()});
            }
            // Marking success before endTransaction commits the work; if any put or database call
            // throws first, the finally block ends the transaction unmarked and the write is
            // rolled back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
    /**
     * is has GroupSport.
     *
     * @param id GroupSport's id
     */
    public boolean hasGroupSport(String id){
        // Stays false unless the query finds a row, so an unknown id reports false.
        boolean has=false;
        // A transaction around a read; when called from a save method it becomes a nested
        // transaction inside the caller's.
        database.beginTransaction();
        try {
            String sql = "SELECT * FROM groupsport WHERE uid=?";
            Cursor cursor = database.rawQuery(sql, new String[]{id});
            // moveToFirst succeeds when the query returns at least one row, so duplicates of the
            // same uid still give true.
            if (cursor.moveToFirst()) has = true;
            cursor.close();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return has;
    }

    /**
     * get a page of GroupSports, newest first.
     * @param pageInfos offset and row count
     * @return List<GroupSport> :groupSports
     */
    public List<GroupSport> getGroupSportPage(int[] pageInfos){
        // The list starts empty and is returned as is when the offset lies past the last row.
        List<GroupSport> groupSports=new ArrayList<>();
        // SQLite reads "limit a,b" as offset a and row count b; for pageInfos {20,10} the rows
        // ranked 21 to 30 by createdat descending are returned. The array needs at least two
        // elements, and the ints are concatenated straight into the SQL.
        String queryPage="select * from groupsport order by createdat desc limit "+pageInfos[0]+","+pageInfos[1];
        database.beginTransaction();
            try{
                // No bind arguments are passed because the statement has no placeholders.
                Cursor cursor=database.rawQuery(queryPage,null);
                // A fresh cursor sits before its first row, so moveToNext visits each row exactly
                // once and ends the loop when the rows run out.
                while (cursor.moveToNext()){
                    // Columns are located by name, so their order in the table does not matter;
                    // getColumnIndex returns -1 for a name the table lacks.
                    String uid=cursor.getString(cursor.getColumnIndex("uid"));
                    String sponsorid=cursor.getString(cursor.getColumnIndex("sponsorid"));
                    String sponsortype=cursor.getString(cursor.getColumnIndex("sponsortype"));
                    String sporttype=cursor.getString(cursor.getColumnIndex("sporttype"));
                    String title=cursor.getString(cursor.getColumnIndex("title"));
                    String slogan=cursor.getString(cursor.getColumnIndex("slogan"));
                    String plantime=cursor.getString(cursor.getColumnIndex("plantime"));
                    String gatheraddr=cursor.getString(cursor.getColumnIndex("gatheraddr"));
                    String routedesc=cursor.getString(cursor.getColumnIndex("routedesc"));
                    String goalmembers=cursor.getString(cursor.getColumnIndex("goalmembers"));
                    String goaldistances=cursor.getString(cursor.getColumnIndex("goaldistances"));
                    String bgpic=cursor.getString(cursor.getColumnIndex("bgpic"));
                    String invitationcode=cursor.getString(cursor.getColumnIndex("invitationcode"));
                    String status=cursor.getString(cursor.getColumnIndex("status"));
                    String winnerid=cursor.getString(cursor.getColumnIndex("winnerid"));
                    String secondid=cursor.getString(cursor.getColumnIndex("secondid"));
                    String thirdid=cursor.getString(cursor.getColumnIndex("thirdid"));
                    String detailsportrecords=cursor.getString(cursor.getColumnIndex("detailsportrecords"));
                    String totalkm=cursor.getString(cursor.getColumnIndex("totalkm"));
                    String starttime=cursor.getString(cursor.getColumnIndex("starttime"));
                    String endtime=cursor.getString(cursor.getColumnIndex("endtime"));
                    String realmembers=cursor.getString(cursor.getColumnIndex("realmembers"));
                    String realrunners=cursor.getString(cursor.getColumnIndex("realrunners"));
                    String realdistances=cursor.getString(cursor.getColumnIndex("realdistances"));
                    String citycode=cursor.getString(cursor.getColumnIndex("citycode"));
                    String updatedat=cursor.getString(cursor.getColumnIndex("updatedat"));
                    String createdat=cursor.getString(cursor.getColumnIndex("createdat"));
                    String avatar=cursor.getString(cursor.getColumnIndex("avatar"));
                    // The constructor takes the values in its own order, which differs from the
                    // column order read above (goalmembers, gatheraddr and plantime come before
                    // goaldistances, for example); any reorder must follow the constructor, not
                    // this list.
                    GroupSport groupSport=new GroupSport(uid,sponsorid,sponsortype,sporttype,title,
                            goalmembers,gatheraddr,plantime,goaldistances,invitationcode,routedesc,
                            slogan,status,bgpic,winnerid,secondid,thirdid,detailsportrecords,
                            totalkm,starttime,endtime,realmembers,realrunners,realdistances,
                            citycode,updatedat,createdat,avatar);
                    groupSports.add(groupSport);
                }
                // The cursor is closed before the transaction is committed.
                cursor.close();
                database.setTransactionSuccessful();
            }finally {
                database.endTransaction();
            }
        return groupSports;
    }

    /**
     * clear all GroupSports.
     */
    public void clearGroupSports(){
        // A null where clause deletes every row; this runs without an explicit transaction, and
        // the deleted row count is not used.
        database.delete("groupsport",null,null);
    }

    /**
     * get all GroupSports.
     *
     * @return List<GroupSport> :groupSports
     */
    public List<GroupSport> getAllGroupSports() {
        // Same mapping as getGroupSportPage but with no paging, so the whole table is loaded into
        // memory.
        List<GroupSport> groupSports=new ArrayList<>();
        database.beginTransaction();
        try{
            String table="groupsport";
            // A null column list selects all columns; the only clause used is the ordering, newest
            // createdat first.
            Cursor cursor=database.query(table,null,null,null,null,null,"createdat desc");
            while (cursor.moveToNext()){
                String uid=cursor.getString(cursor.getColumnIndex("uid"));
                String sponsorid=cursor.getString(cursor.getColumnIndex("sponsorid"));
                String sponsortype=cursor.getString(cursor.getColumnIndex("sponsortype"));
                String sporttype=cursor.getString(cursor.getColumnIndex("sporttype"));
                String title=cursor.getString(cursor.getColumnIndex("title"));
                String slogan=cursor.getString(cursor.getColumnIndex("slogan"));
                String plantime=cursor.getString(cursor.getColumnIndex("plantime"));
                String gatheraddr=cursor.getString(cursor.getColumnIndex("gatheraddr"));
                String routedesc=cursor.getString(cursor.getColumnIndex("routedesc"));
                String goalmembers=cursor.getString(cursor.getColumnIndex("goalmembers"));
                String goaldistances=cursor.getString(cursor.getColumnIndex("goaldistances"));
                String bgpic=cursor.getString(cursor.getColumnIndex("bgpic"));
                String invitationcode=cursor.getString(cursor.getColumnIndex("invitationcode"));
                String status=cursor.getString(cursor.getColumnIndex("status"));
                String winnerid=cursor.getString(cursor.getColumnIndex("winnerid"));
                String secondid=cursor.getString(cursor.getColumnIndex("secondid"));
                String thirdid=cursor.getString(cursor.getColumnIndex("thirdid"));
                String detailsportrecords=cursor.getString(cursor.getColumnIndex("detailsportrecords"));
                String totalkm=cursor.getString(cursor.getColumnIndex("totalkm"));
                String starttime=cursor.getString(cursor.getColumnIndex("starttime"));
                String endtime=cursor.getString(cursor.getColumnIndex("endtime"));
                String realmembers=cursor.getString(cursor.getColumnIndex("realmembers"));
                String realrunners=cursor.getString(cursor.getColumnIndex("realrunners"));
                String realdistances=cursor.getString(cursor.getColumnIndex("realdistances"));
                String citycode=cursor.getString(cursor.getColumnIndex("citycode"));
                String updatedat=cursor.getString(cursor.getColumnIndex("updatedat"));
                String createdat=cursor.getString(cursor.getColumnIndex("createdat"));
                String avatar=cursor.getString(cursor.getColumnIndex("avatar"));
                GroupSport groupSport=new GroupSport(uid,sponsorid,sponsortype,sporttype,title,
                        goalmembers,gatheraddr,plantime,goaldistances,invitationcode,routedesc,
                        slogan,status,bgpic,winnerid,secondid,thirdid,detailsportrecords,
                        totalkm,starttime,endtime,realmembers,realrunners,realdistances,
                        citycode,updatedat,createdat,avatar);
                groupSports.add(groupSport);
            }
            cursor.close();
            database.setTransactionSuccessful();
        }finally {
            database.endTransaction();
        }
        return groupSports;
    }

    /**
     * Deletes group sport rows by uid, one delete per list item; without a surrounding transaction
     * each delete commits on its own, so an exception midway leaves the earlier rows deleted. An
     * empty list deletes nothing.
     */
    public void deleteGroupSports(List<GroupSport> groupSports){
        for(int i=0;i<groupSports.size();i++){
            String deleteWhereCause="uid=?";
            String[] deleteWhereArgs=new String[]{groupSports.get(i).getUid()};
            database.delete("groupsport",deleteWhereCause,deleteWhereArgs);
        }
    }

    /**
     * add Participant.
     *
     * @param participant Participant
     */
    public void saveParticipant(Participant participant){
        // Same upsert pattern as saveGroupSport, applied to the "participant" table with ten
        // columns.
        database.beginTransaction();
        try {
            ContentValues contentValues=new ContentValues();
            contentValues.put("uid",participant.getUid());
            contentValues.put("groupsportid",participant.getGroupSportId());
            contentValues.put("userid",participant.getUserId());
            contentValues.put("sharerid",participant.getSharerId());
            contentValues.put("joined",participant.getJoined());
            contentValues.put("concerned",participant.getConcerned());
            contentValues.put("citycode",participant.getCityCode());
            contentValues.put("updatedat",participant.getUpdatedAt());
            contentValues.put("createdat",participant.getCreatedAt());
            contentValues.put("avatar",participant.getAvatar());
            // hasParticipant runs as a nested transaction here; a new uid is inserted, an existing
            // uid has all ten columns overwritten.
            if(!hasParticipant(participant.getUid())){
                database.insert("participant",null,contentValues);
            }else {
                database.update("participant",contentValues,"uid=?",new String[]{participant.getUid()});
            }
            // Reached only when neither the check nor the write threw, so the upsert commits as
            // one unit.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
    /**
     * is has Participant.
     *
     * @param id Participant's id
     */
    public boolean hasParticipant(String id){
        // Returns true when at least one participant row has this uid.
        boolean has=false;
        database.beginTransaction();
        try {
            String sql = "SELECT * FROM participant WHERE uid=?";
            Cursor cursor = database.rawQuery(sql, new String[]{id});
            if (cursor.moveToFirst()) has = true;
            cursor.close();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return has;
    }

    /**
     * get all Participants.
     *
     * @return List<Participant> :participants
     */
    public List<Participant> getAllParticipants() {
        // Loads every participant row into memory; an empty table gives an empty list.
        List<Participant> participants=new ArrayList<>();
        database.beginTransaction();
        try{
            String table="participant";
            // No ordering is given, so rows come back in whatever order SQLite returns them.
            Cursor cursor=database.query(table,null,null,null,null,null,null);
            while (cursor.moveToNext()){
                String uid=cursor.getString(cursor.getColumnIndex("uid"));
                String groupsportid=cursor.getString(cursor.getColumnIndex("groupsportid"));
                String userid=cursor.getString(cursor.getColumnIndex("userid"));
                String sharerid=cursor.getString(cursor.getColumnIndex("sharerid"));
                String joined=cursor.getString(cursor.getColumnIndex("joined"));
                String concerned=cursor.getString(cursor.getColumnIndex("concerned"));
                String citycode=cursor.getString(cursor.getColumnIndex("citycode"));
                String updatedat=cursor.getString(cursor.getColumnIndex("updatedat"));
                String createdat=cursor.getString(cursor.getColumnIndex("createdat"));
                String avatar=cursor.getString(cursor.getColumnIndex("avatar"));
                // The ten values are passed in the same order as the columns read above.
                Participant participant=new Participant(uid,groupsportid,userid,sharerid,joined,
                        concerned,citycode,updatedat,createdat,avatar);
                participants.add(participant);
            }
            cursor.close();
            database.setTransactionSuccessful();
        }finally {
            database.endTransaction();
        }
        return participants;
    }

    /**
     * sort GroupSports by updatedat, newest first.
     */
    private List<GroupSport> sortByUpdatedAt(List<GroupSport> groupSports){
        // Holds one time value per input item, in parallel with sortGroupSport; slots for skipped
        // items stay 0.
        long[] updatedAts=new  long[groupSports.size()];
        List<GroupSport> sortGroupSport=new ArrayList<>();
        // The items are copied out first because the caller's list is cleared and then refilled as
        // the result, so the returned list is the same object that was passed in.
        sortGroupSport.addAll(groupSports);
        groupSports.clear();
        for(int i=0;i<sortGroupSport.size();i++){
            String updateTime=sortGroupSport.get(i).getUpdatedAt();
            // Null or empty times are skipped, leaving that item's slot at 0 and its updatedAt
            // unchanged.
            if(updateTime==null||"".equals(updateTime)) continue;
            // Only values containing "T" are converted; any other text keeps its original
            // updatedAt and a slot value of 0.
            if(updateTime.contains("T")){
                String[] updateTimes=updateTime.split("T");
                String updateTimeStr=updateTimes[0]+" "+updateTimes[1];
                // A value shaped like yyyy-MM-ddTHH:mm:ss.SSSZ is split on "T" and rejoined with a
                // space, then its last five characters (".SSSZ") are cut, so DateUtils.parseDateTimeMillis
                // receives yyyy-MM-dd HH:mm:ss. A value ending in "T" makes updateTimes[1] throw,
                // and a joined text shorter than five characters makes substring throw.
                updatedAts[i]= DateUtils.parseDateTimeMillis(updateTimeStr.substring(0,updateTimeStr.length()-5));
                // The item's updatedAt is replaced with the millisecond value as decimal text,
                // which changes the caller's objects; the matching loop below relies on this text
                // to find each item again.
                sortGroupSport.get(i).setUpdatedAt(updatedAts[i]+"");
            }
        }
        // Temporary slot for swapping two array entries.
        long t;
        // Exchange sort into descending order: each position i is compared with every later j and
        // swapped when smaller. For {300,100,200}, i=0 makes no swap, and at i=1 100<200 swaps,
        // giving {300,200,100}.
        for(int i=0;i<updatedAts.length-1;i++){
            for(int j=i+1;j<updatedAts.length;j++){
                if(updatedAts[i]<updatedAts[j]){
                    t=updatedAts[i];
                    updatedAts[i]=updatedAts[j];
                    updatedAts[j]=t;
                }
            }
        }
        // For each sorted time, the copy is scanned from its end and every item whose updatedAt
        // text equals that time is appended. An item is added once for each equal value in the
        // array, and an item whose text matches no value is left out of the result.
        for(int i=0;i<updatedAts.length;i++){
            for(int j=sortGroupSport.size()-1;j>=0;j--){
                if((updatedAts[i]+"").equals(sortGroupSport.get(j).getUpdatedAt())){
                    groupSports.add(sortGroupSport.get(j));
                }
            }
        }
        return groupSports;
    }

    /**
     * add a GroupSport to TotalRank.
     *
     * @param groupSport GroupSport
     */
    public void saveTotalRank(GroupSport groupSport){
        // Upsert into "total_rank" that writes 22 of the model's fields; the second and third ids,
        // detail records, real runners, createdat and avatar are not stored.
        database.beginTransaction();
        try {
            ContentValues contentValues=new ContentValues();
            contentValues.put("uid",groupSport.getUid());
            contentValues.put("sponsorid",groupSport.getSponsorId());
            contentValues.put("sponsortype",groupSport.getSponsorType());
            contentValues.put("sporttype",groupSport.getSportType());
            contentValues.put("title",groupSport.getTitle());
            contentValues.put("slogan",groupSport.getSlogan());
            contentValues.put("plantime",groupSport.getPlanTime());
            contentValues.put("gatheraddr",groupSport.getGatherAddr());
            contentValues.put("routedesc",groupSport.getRouteDesc());
            contentValues.put("goalmembers",groupSport.getGoalMembers());
            contentValues.put("goaldistances",groupSport.getGoalDistances());
            contentValues.put("bgpic",groupSport.getBgPic());
            contentValues.put("invitationcode",groupSport.getInvitationCode());
            contentValues.put("status",groupSport.getStatus());
            contentValues.put("winnerid",groupSport.getWinnerId());
            contentValues.put("totalkm",groupSport.getTotalKm());
            contentValues.put("starttime",groupSport.getStartTime());
            contentValues.put("endtime",groupSport.getEndTime());
            contentValues.put("realmembers",groupSport.getRealMembers());
            contentValues.put("realdistances",groupSport.getRealDistances());
            contentValues.put("citycode",groupSport.getCityCode());
            contentValues.put("updatedat",groupSport.getUpdatedAt());
            // hasTotalRank runs nested in this transaction; the uid decides between insert and
            // update.
            if(!hasTotalRank(groupSport.getUid())){
                database.insert("total_rank",null,contentValues);
            }else {
                database.update("total_rank", contentValues, "uid=?", new String[]{groupSport.getUid()});
            }
            // Commits the upsert; an exception before this line makes the finally block roll it
            // back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * is has TotalRank.
     *
     * @param id GroupSport's id
     */
    public boolean hasTotalRank(String id){
        // Returns true when at least one total_rank row has this uid.
        boolean has=false;
        database.beginTransaction();
        try {
            String sql = "SELECT * FROM total_rank WHERE uid=?";
            Cursor cursor = database.rawQuery(sql, new String[]{id});
            if (cursor.moveToFirst()) has = true;
            cursor.close();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return has;
    }

    /**
     * get a page of TotalRank.
     * @param pageInfos offset and row count
     * @return List<GroupSport> :groupSports
     */
    public List<GroupSport> getTotalRankPage(int[] pageInfos){
        // Stays empty when the offset lies past the last row.
        List<GroupSport> groupSports=new ArrayList<>();
        // Offset then count, as in getGroupSportPage, but with no "order by", so which rows form a
        // page depends on the order SQLite happens to return.
        String queryPage="select * from total_rank limit "+pageInfos[0]+","+pageInfos[1];
        database.beginTransaction();
        try{
            Cursor cursor=database.rawQuery(queryPage,null);
            while (cursor.moveToNext()){
                String uid=cursor.getString(cursor.getColumnIndex("uid"));
                String sponsorid=cursor.getString(cursor.getColumnIndex("sponsorid"));
                String sponsortype=cursor.getString(cursor.getColumnIndex("sponsortype"));
                String sporttype=cursor.getString(cursor.getColumnIndex("sporttype"));
                String title=cursor.getString(cursor.getColumnIndex("title"));
                String slogan=cursor.getString(cursor.getColumnIndex("slogan"));
                String plantime=cursor.getString(cursor.getColumnIndex("plantime"));
                String gatheraddr=cursor.getString(cursor.getColumnIndex("gatheraddr"));
                String routedesc=cursor.getString(cursor.getColumnIndex("routedesc"));
                String goalmembers=cursor.getString(cursor.getColumnIndex("goalmembers"));
                String goaldistances=cursor.getString(cursor.getColumnIndex("goaldistances"));
                String bgpic=cursor.getString(cursor.getColumnIndex("bgpic"));
                String invitationcode=cursor.getString(cursor.getColumnIndex("invitationcode"));
                String status=cursor.getString(cursor.getColumnIndex("status"));
                String winnerid=cursor.getString(cursor.getColumnIndex("winnerid"));
                String totalkm=cursor.getString(cursor.getColumnIndex("totalkm"));
                String starttime=cursor.getString(cursor.getColumnIndex("starttime"));
                String endtime=cursor.getString(cursor.getColumnIndex("endtime"));
                String realmembers=cursor.getString(cursor.getColumnIndex("realmembers"));
                String realdistances=cursor.getString(cursor.getColumnIndex("realdistances"));
                String citycode=cursor.getString(cursor.getColumnIndex("citycode"));
                String updatedat=cursor.getString(cursor.getColumnIndex("updatedat"));
                // These two columns do not exist in total_rank, so the model receives empty
                // strings for them.
                String createdat="";
                String avatar="";
                // The fields total_rank does not store are filled with empty strings at their
                // constructor positions, keeping the same argument order as the groupsport
                // readers.
                GroupSport groupSport=new GroupSport(uid,sponsorid,sponsortype,sporttype,title,
                        goalmembers,gatheraddr,plantime,goaldistances,invitationcode,routedesc,
                        slogan,status,bgpic,winnerid,"","","",
                        totalkm,starttime,endtime,realmembers,"",realdistances,
                        citycode,updatedat,createdat,avatar);
                groupSports.add(groupSport);
            }
            cursor.close();
            database.setTransactionSuccessful();
        }finally {
            database.endTransaction();
        }
        return groupSports;
    }

    /**
     * get all TotalRank.
     *
     * @return List<GroupSport> :groupSports
     */
    public List<GroupSport> getAllTotalRanks() {
        // Loads every total_rank row; an empty table gives an empty list.
        List<GroupSport> groupSports=new ArrayList<>();
        database.beginTransaction();
        try{
            String table="total_rank";
            // No ordering is requested, so the list follows SQLite's return order.
            Cursor cursor=database.query(table,null,null,null,null,null,null);
            while (cursor.moveToNext()){
                String uid=cursor.getString(cursor.getColumnIndex("uid"));
                String sponsorid=cursor.getString(cursor.getColumnIndex("sponsorid"));
                String sponsortype=cursor.getString(cursor.getColumnIndex("sponsortype"));
                String sporttype=cursor.getString(cursor.getColumnIndex("sporttype"));
                String title=cursor.getString(cursor.getColumnIndex("title"));
                String slogan=cursor.getString(cursor.getColumnIndex("slogan"));
                String plantime=cursor.getString(cursor.getColumnIndex("plantime"));
                String gatheraddr=cursor.getString(cursor.getColumnIndex("gatheraddr"));
                String routedesc=cursor.getString(cursor.getColumnIndex("routedesc"));
                String goalmembers=cursor.getString(cursor.getColumnIndex("goalmembers"));
                String goaldistances=cursor.getString(cursor.getColumnIndex("goaldistances"));
                String bgpic=cursor.getString(cursor.getColumnIndex("bgpic"));
                String invitationcode=cursor.getString(cursor.getColumnIndex("invitationcode"));
                String status=cursor.getString(cursor.getColumnIndex("status"));
                String winnerid=cursor.getString(cursor.getColumnIndex("winnerid"));
                String totalkm=cursor.getString(cursor.getColumnIndex("totalkm"));
                String starttime=cursor.getString(cursor.getColumnIndex("starttime"));
                String endtime=cursor.getString(cursor.getColumnIndex("endtime"));
                String realmembers=cursor.getString(cursor.getColumnIndex("realmembers"));
                String realdistances=cursor.getString(cursor.getColumnIndex("realdistances"));
                String citycode=cursor.getString(cursor.getColumnIndex("citycode"));
                String updatedat=cursor.getString(cursor.getColumnIndex("updatedat"));
                // Fields missing from total_rank are passed as empty strings, including createdat
                // and avatar at the end.
                GroupSport groupSport=new GroupSport(uid,sponsorid,sponsortype,sporttype,title,
                        goalmembers,gatheraddr,plantime,goaldistances,invitationcode,routedesc,
                        slogan,status,bgpic,winnerid,"","","",
                        totalkm,starttime,endtime,realmembers,"",realdistances,
                        citycode,updatedat,"","");
                groupSports.add(groupSport);
            }
            cursor.close();
            database.setTransactionSuccessful();
        }finally {
            database.endTransaction();
        }
        return groupSports;
    }

    /**
     * Deletes total_rank rows by uid, one delete per item, each committing separately; an empty
     * list deletes nothing.
     */
    public void deleteTotalRanks(List<GroupSport> groupSports){
        for(int i=0;i<groupSports.size();i++){
            String deleteWhereCause="uid=?";
            String[] deleteWhereArgs=new String[]{groupSports.get(i).getUid()};
            database.delete("total_rank",deleteWhereCause,deleteWhereArgs);
        }
    }

    /**
     * clear all TotalRanks.
     */
    public void clearTotalRank(){
        // A null where clause removes every row of total_rank, outside any explicit transaction.
        database.delete("total_rank",null,null);
    }

    /**
     * add a GroupSport to AvarRank.
     *
     * @param groupSport GroupSport
     */
    public void saveAvarRank(GroupSport groupSport){
        // Upsert into "avar_rank" writing the same 22 columns as saveTotalRank.
        database.beginTransaction();
        try {
            ContentValues contentValues=new ContentValues();
            contentValues.put("uid",groupSport.getUid());
            contentValues.put("sponsorid",groupSport.getSponsorId());
            contentValues.put("sponsortype",groupSport.getSponsorType());
            contentValues.put("sporttype",groupSport.getSportType());
            contentValues.put("title",groupSport.getTitle());
            contentValues.put("slogan",groupSport.getSlogan());
            contentValues.put("plantime",groupSport.getPlanTime());
            contentValues.put("gatheraddr",groupSport.getGatherAddr());
            contentValues.put("routedesc",groupSport.getRouteDesc());
            contentValues.put("goalmembers",groupSport.getGoalMembers());
            contentValues.put("goaldistances",groupSport.getGoalDistances());
            contentValues.put("bgpic",groupSport.getBgPic());
            contentValues.put("invitationcode",groupSport.getInvitationCode());
            contentValues.put("status",groupSport.getStatus());
            contentValues.put("winnerid",groupSport.getWinnerId());
            contentValues.put("totalkm",groupSport.getTotalKm());
            contentValues.put("starttime",groupSport.getStartTime());
            contentValues.put("endtime",groupSport.getEndTime());
            contentValues.put("realmembers",groupSport.getRealMembers());
            contentValues.put("realdistances",groupSport.getRealDistances());
            contentValues.put("citycode",groupSport.getCityCode());
            contentValues.put("updatedat",groupSport.getUpdatedAt());
            // hasAvarRank runs nested in this transaction; a new uid is inserted, an existing one
            // overwritten.
            if(!hasAvarRank(groupSport.getUid())){
                database.insert("avar_rank",null,contentValues);
            }else {
                database.update("avar_rank", contentValues, "uid=?", new String[]{groupSport.getUid()});
            }
            // Commits the upsert; an exception before this line makes the finally block roll it
            // back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
    /**
     * is has AvarRank.
     *
     * @param id GroupSport's id
     */
    public boolean hasAvarRank(String id){
        // Returns true when at least one avar_rank row has this uid.
        boolean has=false;
        database.beginTransaction();
        try {
            String sql = "SELECT * FROM avar_rank WHERE uid=?";
            Cursor cursor = database.rawQuery(sql, new String[]{id});
            if (cursor.moveToFirst()) has = true;
            cursor.close();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return has;
    }

    /**
     * get a page of AvarRank.
     * @param pageInfos offset and row count
     * @return List<GroupSport> :groupSports
     */
    public List<GroupSport> getAvarRankPage(int[] pageInfos){
        // Stays empty when the offset lies past the last row.
        List<GroupSport> groupSports=new ArrayList<>();
        // Offset then count with no "order by", so page contents follow SQLite's return order;
        // pageInfos must hold at least two ints.
        String queryPage="select * from avar_rank limit "+pageInfos[0]+","+pageInfos[1];
        database.beginTransaction();
        try{
            Cursor cursor=database.rawQuery(queryPage,null);
            while (cursor.moveToNext()){
                String uid=cursor.getString(cursor.getColumnIndex("uid"));
                String sponsorid=cursor.getString(cursor.getColumnIndex("sponsorid"));
                String sponsortype=cursor.getString(cursor.getColumnIndex("sponsortype"));
                String sporttype=cursor.getString(cursor.getColumnIndex("sporttype"));
                String title=cursor.getString(cursor.getColumnIndex("title"));
                String slogan=cursor.getString(cursor.getColumnIndex("slogan"));
                String plantime=cursor.getString(cursor.getColumnIndex("plantime"));
                String gatheraddr=cursor.getString(cursor.getColumnIndex("gatheraddr"));
                String routedesc=cursor.getString(cursor.getColumnIndex("routedesc"));
                String goalmembers=cursor.getString(cursor.getColumnIndex("goalmembers"));
                String goaldistances=cursor.getString(cursor.getColumnIndex("goaldistances"));
                String bgpic=cursor.getString(cursor.getColumnIndex("bgpic"));
                String invitationcode=cursor.getString(cursor.getColumnIndex("invitationcode"));
                String status=cursor.getString(cursor.getColumnIndex("status"));
                String winnerid=cursor.getString(cursor.getColumnIndex("winnerid"));
                String totalkm=cursor.getString(cursor.getColumnIndex("totalkm"));
                String starttime=cursor.getString(cursor.getColumnIndex("starttime"));
                String endtime=cursor.getString(cursor.getColumnIndex("endtime"));
                String realmembers=cursor.getString(cursor.getColumnIndex("realmembers"));
                String realdistances=cursor.getString(cursor.getColumnIndex("realdistances"));
                String citycode=cursor.getString(cursor.getColumnIndex("citycode"));
                String updatedat=cursor.getString(cursor.getColumnIndex("updatedat"));
                // Fields avar_rank does not store are filled with empty strings, in the same
                // constructor order as the other readers.
                GroupSport groupSport=new GroupSport(uid,sponsorid,sponsortype,sporttype,title,
                        goalmembers,gatheraddr,plantime,goaldistances,invitationcode,routedesc,
                        slogan,status,bgpic,winnerid,"","","",
                        totalkm,starttime,endtime,realmembers,"",realdistances,
                        citycode,updatedat,"","");
                groupSports.add(groupSport);
            }
            cursor.close();
            database.setTransactionSuccessful();
        }finally {
            database.endTransaction();
        }
        return groupSports;
    }

    /**
     * get all AvarRank.
     *
     * @return List<GroupSport> :groupSports
     */
    public List<GroupSport> getAllAvarRanks() {
        // Loads every avar_rank row; an empty table gives an empty list.
        List<GroupSport> groupSports=new ArrayList<>();
        database.beginTransaction();
        try{
            String table="avar_rank";
            // No ordering is given, so rows come back in SQLite's return order.
            Cursor cursor=database.query(table,null,null,null,null,null,null);
            while (cursor.moveToNext()){
                String uid=cursor.getString(cursor.getColumnIndex("uid"));
                String sponsorid=cursor.getString(cursor.getColumnIndex("sponsorid"));
                String sponsortype=cursor.getString(cursor.getColumnIndex("sponsortype"));
                String sporttype=cursor.getString(cursor.getColumnIndex("sporttype"));
                String title=cursor.getString(cursor.getColumnIndex("title"));
                String slogan=cursor.getString(cursor.getColumnIndex("slogan"));
                String plantime=cursor.getString(cursor.getColumnIndex("plantime"));
                String gatheraddr=cursor.getString(cursor.getColumnIndex("gatheraddr"));
                String routedesc=cursor.getString(cursor.getColumnIndex("routedesc"));
                String goalmembers=cursor.getString(cursor.getColumnIndex("goalmembers"));
                String goaldistances=cursor.getString(cursor.getColumnIndex("goaldistances"));
                String bgpic=cursor.getString(cursor.getColumnIndex("bgpic"));
                String invitationcode=cursor.getString(cursor.getColumnIndex("invitationcode"));
                String status=cursor.getString(cursor.getColumnIndex("status"));
                String winnerid=cursor.getString(cursor.getColumnIndex("winnerid"));
                String totalkm=cursor.getString(cursor.getColumnIndex("totalkm"));
                String starttime=cursor.getString(cursor.getColumnIndex("starttime"));
                String endtime=cursor.getString(cursor.getColumnIndex("endtime"));
                String realmembers=cursor.getString(cursor.getColumnIndex("realmembers"));
                String realdistances=cursor.getString(cursor.getColumnIndex("realdistances"));
                String citycode=cursor.getString(cursor.getColumnIndex("citycode"));
                String updatedat=cursor.getString(cursor.getColumnIndex("updatedat"));
                // Same empty-string filling for columns avar_rank does not store.
                GroupSport groupSport=new GroupSport(uid,sponsorid,sponsortype,sporttype,title,
                        goalmembers,gatheraddr,plantime,goaldistances,invitationcode,routedesc,
                        slogan,status,bgpic,winnerid,"","","",
                        totalkm,starttime,endtime,realmembers,"",realdistances,
                        citycode,updatedat,"","");
                groupSports.add(groupSport);
            }
            cursor.close();
            database.setTransactionSuccessful();
        }finally {
            database.endTransaction();
        }
        return groupSports;
    }

    /**
     * Deletes avar_rank rows by uid, one delete per item, each committing separately; an empty
     * list deletes nothing.
     */
    public void deleteAvarRanks(List<GroupSport> groupSports){
        for(int i=0;i<groupSports.size();i++){
            String deleteWhereCause="uid=?";
            String[] deleteWhereArgs=new String[]{groupSports.get(i).getUid()};
            database.delete("avar_rank",deleteWhereCause,deleteWhereArgs);
        }
    }

    /**
     * clear all AvarRanks.
     */
    public void clearAvarRank(){
        // A null where clause removes every row of avar_rank, outside any explicit transaction.
        database.delete("avar_rank",null,null);
    }
}
