/*
 * Stores, clears and watches subscription status rows in the SQLite table `subscriptions` through
 * Room, implementing the SubscriptionStatusDao contract on the database passed to the constructor.
 * The constructor builds two reusable statements on that database: an upsert adapter and a
 * delete-everything statement. insertAll and deleteAll run those statements inside write
 * transactions as suspending calls. getAll returns a Flow that re-runs one SELECT over the same
 * fourteen columns whenever Room reports that the table has changed. Columns are written and read
 * by fixed position, so the insert column list, the bind indexes, the SELECT order and the cursor
 * indexes must all change together.
 */
package com.zaltevia.cinemapp.firebase.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zaltevia.cinemapp.billing.SubscriptionStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SubscriptionStatusDao_AppDatabase_Impl implements SubscriptionStatusDao {
  // Database every statement, transaction and query in this class runs against; it is supplied by
  // the caller and never replaced.
  private final RoomDatabase __db;

  // Upsert statement built once in the constructor and reused by insertAll for every row of a
  // batch.
  private final EntityInsertionAdapter<SubscriptionStatus> __insertionAdapterOfSubscriptionStatus;

  // DELETE statement shared across deleteAll calls; each call borrows it with acquire and hands it
  // back with release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SubscriptionStatusDao_AppDatabase_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubscriptionStatus = new EntityInsertionAdapter<SubscriptionStatus>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final SubscriptionStatus entity) {
        // Bind indexes 1 to 14 follow the column list in createQuery exactly, so a column added or
        // moved there needs the same shift here.
        statement.bindLong(1, entity.getPrimaryKey());
        if (entity.getSubscriptionStatusJson() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSubscriptionStatusJson());
        }
        // Booleans are stored as integers: true binds 1 and false binds 0, matching the `!= 0`
        // test in getAll.
        final int _tmp = entity.getSubAlreadyOwned() ? 1 : 0;
        statement.bindLong(3, _tmp);
        final int _tmp_1 = entity.isLocalPurchase() ? 1 : 0;
        statement.bindLong(4, _tmp_1);
        if (entity.getProduct() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getProduct());
        }
        if (entity.getPurchaseToken() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getPurchaseToken());
        }
        final int _tmp_2 = entity.isEntitlementActive() ? 1 : 0;
        statement.bindLong(7, _tmp_2);
        final int _tmp_3 = entity.getWillRenew() ? 1 : 0;
        statement.bindLong(8, _tmp_3);
        statement.bindLong(9, entity.getActiveUntilMillisec());
        final int _tmp_4 = entity.isGracePeriod() ? 1 : 0;
        statement.bindLong(10, _tmp_4);
        final int _tmp_5 = entity.isAccountHold() ? 1 : 0;
        statement.bindLong(11, _tmp_5);
        final int _tmp_6 = entity.isPaused() ? 1 : 0;
        statement.bindLong(12, _tmp_6);
        final int _tmp_7 = entity.isAcknowledged() ? 1 : 0;
        statement.bindLong(13, _tmp_7);
        statement.bindLong(14, entity.getAutoResumeTimeMillis());
      }

      @Override
      protected String createQuery() {
        // nullif(?, 0) turns a primary key of 0 into NULL, so an unsaved entity with key 0 lets
        // the database choose its key, while a key such as 5 hits OR REPLACE and overwrites the
        // existing row 5 instead of failing on the duplicate.
        return "INSERT OR REPLACE INTO `subscriptions` (`primaryKey`,`subscriptionStatusJson`,`subAlreadyOwned`,`isLocalPurchase`,`product`,`purchaseToken`,`isEntitlementActive`,`willRenew`,`activeUntilMillisec`,`isGracePeriod`,`isAccountHold`,`isPaused`,`isAcknowledged`,`autoResumeTimeMillis`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM subscriptions";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<SubscriptionStatus> subscriptions,
      final Continuation<? super Unit> $completion) {
    // The true argument asks Room to run the callable in a transaction context; the suspending
    // result is returned as Object to fit the Kotlin continuation convention.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSubscriptionStatus.insert(subscriptions);
          // This is reached only after every row is written; if insert throws, the transaction
          // ends unmarked and is rolled back, so a failing batch leaves no partial rows behind. An
          // empty list commits a transaction that changes nothing.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is released in the outer finally, after the transaction has ended, so it
        // goes back to the shared pool even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<SubscriptionStatus>> getAll() {
    final String _sql = "SELECT `subscriptions`.`primaryKey` AS `primaryKey`, `subscriptions`.`subscriptionStatusJson` AS `subscriptionStatusJson`, `subscriptions`.`subAlreadyOwned` AS `subAlreadyOwned`, `subscriptions`.`isLocalPurchase` AS `isLocalPurchase`, `subscriptions`.`product` AS `product`, `subscriptions`.`purchaseToken` AS `purchaseToken`, `subscriptions`.`isEntitlementActive` AS `isEntitlementActive`, `subscriptions`.`willRenew` AS `willRenew`, `subscriptions`.`activeUntilMillisec` AS `activeUntilMillisec`, `subscriptions`.`isGracePeriod` AS `isGracePeriod`, `subscriptions`.`isAccountHold` AS `isAccountHold`, `subscriptions`.`isPaused` AS `isPaused`, `subscriptions`.`isAcknowledged` AS `isAcknowledged`, `subscriptions`.`autoResumeTimeMillis` AS `autoResumeTimeMillis` FROM subscriptions";
    // The query takes no bind arguments, hence 0; the pooled statement is held until the Flow's
    // callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Passing the `subscriptions` table name makes Room re-run the callable and emit a new list
    // after any committed change to that table, including those made by insertAll and deleteAll.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"subscriptions"}, new Callable<List<SubscriptionStatus>>() {
      @Override
      public List<SubscriptionStatus> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes 0 to 13 are hard-coded to the column order of the SELECT above rather than
          // looked up by name, so reordering the SELECT without updating these would read the
          // wrong columns.
          final int _cursorIndexOfPrimaryKey = 0;
          final int _cursorIndexOfSubscriptionStatusJson = 1;
          final int _cursorIndexOfSubAlreadyOwned = 2;
          final int _cursorIndexOfIsLocalPurchase = 3;
          final int _cursorIndexOfProduct = 4;
          final int _cursorIndexOfPurchaseToken = 5;
          final int _cursorIndexOfIsEntitlementActive = 6;
          final int _cursorIndexOfWillRenew = 7;
          final int _cursorIndexOfActiveUntilMillisec = 8;
          final int _cursorIndexOfIsGracePeriod = 9;
          final int _cursorIndexOfIsAccountHold = 10;
          final int _cursorIndexOfIsPaused = 11;
          final int _cursorIndexOfIsAcknowledged = 12;
          final int _cursorIndexOfAutoResumeTimeMillis = 13;
          // The list is sized from the cursor's row count; an empty table produces an empty list,
          // not null.
          final List<SubscriptionStatus> _result = new ArrayList<SubscriptionStatus>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SubscriptionStatus _item;
            final int _tmpPrimaryKey;
            _tmpPrimaryKey = _cursor.getInt(_cursorIndexOfPrimaryKey);
            final String _tmpSubscriptionStatusJson;
            // Nullable text columns are checked with isNull first, so a stored NULL comes back as
            // null rather than an empty string.
            if (_cursor.isNull(_cursorIndexOfSubscriptionStatusJson)) {
              _tmpSubscriptionStatusJson = null;
            } else {
              _tmpSubscriptionStatusJson = _cursor.getString(_cursorIndexOfSubscriptionStatusJson);
            }
            final boolean _tmpSubAlreadyOwned;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSubAlreadyOwned);
            // Any non-zero integer reads back as true, so a value of 2 written by other code still
            // counts as set.
            _tmpSubAlreadyOwned = _tmp != 0;
            final boolean _tmpIsLocalPurchase;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsLocalPurchase);
            _tmpIsLocalPurchase = _tmp_1 != 0;
            final String _tmpProduct;
            if (_cursor.isNull(_cursorIndexOfProduct)) {
              _tmpProduct = null;
            } else {
              _tmpProduct = _cursor.getString(_cursorIndexOfProduct);
            }
            final String _tmpPurchaseToken;
            if (_cursor.isNull(_cursorIndexOfPurchaseToken)) {
              _tmpPurchaseToken = null;
            } else {
              _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
            }
            final boolean _tmpIsEntitlementActive;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsEntitlementActive);
            _tmpIsEntitlementActive = _tmp_2 != 0;
            final boolean _tmpWillRenew;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfWillRenew);
            _tmpWillRenew = _tmp_3 != 0;
            final long _tmpActiveUntilMillisec;
            _tmpActiveUntilMillisec = _cursor.getLong(_cursorIndexOfActiveUntilMillisec);
            final boolean _tmpIsGracePeriod;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsGracePeriod);
            _tmpIsGracePeriod = _tmp_4 != 0;
            final boolean _tmpIsAccountHold;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsAccountHold);
            _tmpIsAccountHold = _tmp_5 != 0;
            final boolean _tmpIsPaused;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsPaused);
            _tmpIsPaused = _tmp_6 != 0;
            final boolean _tmpIsAcknowledged;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsAcknowledged);
            _tmpIsAcknowledged = _tmp_7 != 0;
            final long _tmpAutoResumeTimeMillis;
            _tmpAutoResumeTimeMillis = _cursor.getLong(_cursorIndexOfAutoResumeTimeMillis);
            // Constructor arguments are passed in the same fourteen-field order used when binding
            // in the insertion adapter.
            _item = new SubscriptionStatus(_tmpPrimaryKey,_tmpSubscriptionStatusJson,_tmpSubAlreadyOwned,_tmpIsLocalPurchase,_tmpProduct,_tmpPurchaseToken,_tmpIsEntitlementActive,_tmpWillRenew,_tmpActiveUntilMillisec,_tmpIsGracePeriod,_tmpIsAccountHold,_tmpIsPaused,_tmpIsAcknowledged,_tmpAutoResumeTimeMillis);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query to Room's cache once the callable itself is garbage-collected,
        // since the Flow may run the query many times.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because every column maps straight to an int, long, boolean or
    // String.
    return Collections.emptyList();
  }
}
