/*
 * Reads and writes game scores under usersPublicInfo and reports them through two listener fields.
 * The callbacks use these fields without null checks, so the matching setter must be called before
 * each request. A best-score read and a user lookup each deliver once and then detach, but the
 * ranking query stays attached and reports again on every change to the top ten. loadUserByUid
 * merges a profile's score into the full record read from users.
 */
package com.zaltevia.cinemapp.utils;

import android.util.Log;

import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.model.UserPublicProfile;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class GamingScoreTask {

  private static final String FB_TABLE_USERS_PUBLIC_INFO = "usersPublicInfo";
  private ScoreCheckingListener listener;
  private RankCheckingListener rankListener;

  public void setListener(ScoreCheckingListener listener) {
    this.listener = listener;
  }

  public void setRankListener(RankCheckingListener rankListener) {
    this.rankListener = rankListener;
  }


  public void getBestScoreByUserId(String uid) {
    // The listener is added as a continuous one but removes itself in both callbacks, so only the
    // first delivery is handled.
    final Query ref = FirebaseDatabase.getInstance().getReference().child(FB_TABLE_USERS_PUBLIC_INFO).child(uid);
    ref.addValueEventListener(new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {
        // A missing bestScore is reported as 0.
        if (dataSnapshot.child("bestScore").getValue() != null)
          listener.onBestScoreFound(dataSnapshot.child("bestScore").getValue(Integer.class));
        else
          listener.onBestScoreFound(0);
        ref.removeEventListener(this);
      }

      @Override
      public void onCancelled(DatabaseError databaseError) {
        ref.removeEventListener(this);
      }
    });

  }

  public void saveUserBestScoreToDB(String uid, int score) {
    // Overwrites the stored value without comparing it to the previous best, so any check that the
    // score is higher has to happen in the caller.
    FirebaseDatabase.getInstance().getReference().child("usersPublicInfo").child(uid).
        child("bestScore").setValue(score);
  }

  public interface ScoreCheckingListener {
    void onBestScoreFound(int score);
  }

  /**
   * startAt(0) on bestScore leaves out children that have no bestScore, and limitToLast(10) keeps
   * the ten highest. They arrive in ascending order, so scores 3, 9 and 5 give a list ordered 3,
   * 5, 9.
   */
  public void getRankingList() {
    FirebaseDatabase.getInstance().getReference().
        child("usersPublicInfo").orderByChild("bestScore").
        startAt(0).limitToLast(10).addValueEventListener(new ValueEventListener() {
      // This listener is never removed, so onRankLoaded runs again each time the ranked data
      // changes.
      @Override
      public void onDataChange(DataSnapshot snapshot) {
        List<UserPublicProfile> results = new ArrayList<>();
        for (DataSnapshot item : snapshot.getChildren()) {
          String key = item.getKey();
          String username = item.child("display_name").getValue(String.class);
          String email = item.child("emailAddress").getValue(String.class);
          int score = item.child("bestScore").getValue(Integer.class);
          results.add(new UserPublicProfile(key,username,email,score));
        }
        rankListener.onRankLoaded(results);
      }

      @Override
      public void onCancelled(DatabaseError databaseError) {
        // A cancelled query is reported as an empty ranking rather than as an error.
        rankListener.onRankLoaded(new ArrayList<UserPublicProfile>());
      }
    });
  }

  public void loadUserByUid(final UserPublicProfile userPublicProfile) {
    final Query ref = FirebaseDatabase.getInstance().getReference().child("users").child(userPublicProfile.getUid());
    ref.addValueEventListener(new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot snapshot) {
        Log.i("loadRanking", "onDataChange = " + userPublicProfile.getUid());
        // The uid comes from the snapshot key and the score from the public profile; when no
        // record exists, onUserFound is not called, but the listener is still removed.
        User user = snapshot.getValue(User.class);
        if (user != null) {
          user.setUid(snapshot.getKey());
          user.setScore(userPublicProfile.getScore());
          rankListener.onUserFound(user);
        }
        ref.removeEventListener(this);
      }

      @Override
      public void onCancelled(DatabaseError databaseError) {
        Log.i("loadRanking", "FirebaseError = " + userPublicProfile.getUid());
      }
    });
  }

  public interface RankCheckingListener {
    void onRankLoaded(List<UserPublicProfile> result);

    void onUserFound(User user);
  }
}
