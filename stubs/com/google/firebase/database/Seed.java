// Stand-in for Firebase Realtime Database (not served here): the seed, the config nodes the app reads and never writes (nMaxCallApi, Amazon, freeQuiz).
package com.google.firebase.database;

import com.zaltevia.cinemapp.server.ShowtimesServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Made-up limits and prices, keyed as the properties of model/classes/LimitsClass, the older movie grid's banners and the film quiz. */
final class Seed {
  private Seed() {}

  static Map<String, Object> data() {
    Map<String, Object> limits = new LinkedHashMap<>();
    limits.put("IntroductionForSubscription", "Subscribe to keep more cinemas and movies in your favourites.");
    limits.put("MaxBaseFavouriteCinemas", 5);
    limits.put("MaxBaseFavouriteMovies", 5);
    limits.put("MaxCallApi", 10);
    limits.put("MaxFullFavouriteCinemas", 20);
    limits.put("MaxFullFavouriteMovies", 20);
    limits.put("MaxNoSubFavouriteCinemas", 2);
    limits.put("MaxNoSubFavouriteMovies", 2);
    limits.put("NumberOfIntialMessage", 3);
    limits.put("PriceFunderGB", "£19.99");
    limits.put("PriceFunderITA", "€19.99");
    limits.put("PriceFunderInternational", "$19.99");
    limits.put("PriceMonthGB", "£1.99");
    limits.put("PriceMonthITA", "€1.99");
    limits.put("PriceMonthInternational", "$1.99");
    limits.put("PriceYearGB", "£9.99");
    limits.put("PriceYearITA", "€9.99");
    limits.put("PriceYearInternational", "$9.99");
    limits.put("TextSubscription", "Base plan: up to %1$s favourite cinemas (free: %2$s)"
        + "%nBase plan: up to %3$s favourite movies (free: %4$s)"
        + "%nFull plan: up to %5$s cinemas and %6$s movies");
    // the movie grid's banner (MoviesActivity): made-up HTML, one per country
    Map<String, Object> amazon = new LinkedHashMap<>();
    amazon.put("UK250", "<html><body style=\"margin:0\"><p style=\"text-align:center\">Top 250 films on DVD and Blu-ray</p></body></html>");
    amazon.put("IT250", "<html><body style=\"margin:0\"><p style=\"text-align:center\">I 250 film migliori in DVD e Blu-ray</p></body></html>");
    Map<String, Object> root = new LinkedHashMap<>();
    root.put("nMaxCallApi", limits);
    root.put("Amazon", amazon);
    root.put("freeQuiz", quiz());
    return root;
  }

  /**
   * The film quiz (QuizActivity): for each level (QuestionLevel's keys) the 40 questions its four
   * groups of ten take. A question is a made-up film's poster on the stand-in server (which film is
   * it?) and four titles in English and Italian; correctAnsewer (spelt as the app reads it) is the
   * right title's place, 1 to 4.
   */
  private static Map<String, Object> quiz() {
    String[][] films = {{"The Lighthouse Keeper", "Il guardiano del faro"}, {"Midnight in Verona", "Mezzanotte a Verona"},
        {"Paper Moons", "Lune di carta"}, {"The Last Tram", "L'ultimo tram"}, {"Salt and Honey", "Sale e miele"},
        {"A Winter Orchestra", "Un'orchestra d'inverno"}, {"The Glass Garden", "Il giardino di vetro"},
        {"Red Kites", "Aquiloni rossi"}, {"Northbound", "Verso nord"}, {"The Quiet Cartographer", "Il cartografo silenzioso"}};
    String posters = ShowtimesServer.start() + "posters/quiz-";
    Map<String, Object> levels = new LinkedHashMap<>();
    for (int level = 1; level <= 4; level++) {
      List<Object> array = new ArrayList<>();
      for (int n = 0; n < 40; n++) {
        int film = (3 * n + level) % films.length, right = (n + n / 10) % 4;
        String[] en = new String[4], it = new String[4];
        for (int k = 0; k < 4; k++) {
          String[] option = films[(film + k - right + films.length) % films.length];
          en[k] = option[0];
          it[k] = option[1];
        }
        Map<String, Object> languages = new LinkedHashMap<>();
        languages.put("en", Arrays.asList(en));
        languages.put("it", Arrays.asList(it));
        Map<String, Object> question = new LinkedHashMap<>();
        question.put("imageUrl", posters + film + ".png");
        question.put("correctAnsewer", right + 1);
        question.put("questions", languages);
        array.add(question);
      }
      levels.put("level" + level, Collections.singletonMap("array", array));
    }
    return levels;
  }
}
