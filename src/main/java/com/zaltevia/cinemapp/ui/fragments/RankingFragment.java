/*
 * Shows the player's best score and a leaderboard fetched through GamingScoreTask. onCreate
 * registers two callbacks and asks for the best score of Utils.getUserUniqueId(), and onStart
 * requests the ranking list on every start. The rank callback starts one user lookup per returned
 * profile. The user callback collects the answers, then sorts them by score and hands them to
 * RankingAdapter once the last lookup answers. onPause empties the adapter, so the list is rebuilt
 * each time the fragment starts again.
 */
package com.zaltevia.cinemapp.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.model.UserPublicProfile;
import com.zaltevia.cinemapp.ui.adapters.RankingAdapter;
import com.zaltevia.cinemapp.utils.GamingScoreTask;
import com.zaltevia.cinemapp.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RankingFragment extends Fragment {

    private RankingAdapter adapter;
    private int bestScore;
    private boolean bestScoreLoaded;
    private TextView scoreView;

    private GamingScoreTask scoreTask;
    /**
     * Users gathered for the current ranking load. The list is reused across loads and cleared
     * when a new profile list arrives.
     */
    private final List<User> users = new ArrayList<>();
    private int listNum;
    private ProgressBar progressBar;

    public static RankingFragment newInstance() {
        return new RankingFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        scoreTask = new GamingScoreTask();
        scoreTask.setRankListener(new GamingScoreTask.RankCheckingListener() {
            @Override
            public void onRankLoaded(List<UserPublicProfile> profile) {
                if(users.size()>0){
                    users.clear();
                }
                // Counts outstanding user lookups. The list is only sorted and shown once every
                // lookup has answered. With an empty profile list no lookup starts, so the
                // progress bar is hidden here.
                listNum = profile.size();
                if(listNum == 0){
                    progressBar.setVisibility(View.GONE);
                }
                for (int i = 0; i < profile.size(); i++) {
                    // Lookups go out from the last profile to the first. The order does not affect
                    // what is shown, because the list is sorted once all lookups have answered.
                    scoreTask.loadUserByUid(profile.get(profile.size() - 1 - i));
                }
            }

            @Override
            public void onUserFound(User user) {
                users.add(user);
                listNum --;
                if(listNum == 0){
                    // Sorts by descending score, because the arguments to Integer.compare are
                    // swapped. Scores 50 and 80 end up as 80, then 50.
                    Collections.sort(users, new Comparator<User>() {
                        @Override
                        public int compare(User user1, User user2) {
                            return Integer.compare(user2.getScore(), user1.getScore());
                        }
                    });
                    // The progress bar and adapter are created in onCreateView. This path needs
                    // the view to exist, which holds because onStart starts the ranking load after
                    // the view is created.
                    progressBar.setVisibility(View.GONE);
                    adapter.addRankingUser(users);
                }
            }
        });

        scoreTask.setListener(new GamingScoreTask.ScoreCheckingListener() {
            @Override
            public void onBestScoreFound(int score) {
                bestScore = score;
                bestScoreLoaded = true;
                // The score can arrive before the view exists. In that case it is stored in
                // bestScore and applied when the view is created.
                if(scoreView != null){
                    scoreView.setText(String.format(getString(R.string.best_score_label),String.valueOf(score)));
                }
            }
        });

        scoreTask.getBestScoreByUserId(Utils.getUserUniqueId());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the shown rows. onStart loads them again on return, so they are not added twice.
        adapter.resetUsers();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ranking, container, false);

        scoreView =  v.findViewById(R.id.user_score_textview);
        if(bestScoreLoaded){
            scoreView.setText(String.format(getString(R.string.best_score_label),String.valueOf(bestScore)));
        }

        RecyclerView recyclerView = v.findViewById(R.id.ranking_list);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);

        progressBar = v.findViewById(R.id.ranking_progress_bar);
        adapter = new RankingAdapter();
        recyclerView.setAdapter(adapter);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests the ranking on each start, after onCreateView has made the progress bar and
        // adapter that the callbacks use.
        loadUserList();
    }

    private void loadUserList() {
        scoreTask.getRankingList();
    }
}
