// Stand-in for Firebase Realtime Database (not served here): the seed, the config nodes the app reads and never writes (nMaxCallApi, Amazon).
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;

/** Made-up limits and prices, keyed as the properties of model/classes/LimitsClass, and the older movie grid's banners. */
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
    return root;
  }
}
