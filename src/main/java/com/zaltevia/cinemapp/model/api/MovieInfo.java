/*
 * Maps one movie record from the JSON feed through Gson and turns its loosely typed fields into
 * display values. Many fields are declared as Object because the feed may send a string or another
 * shape, and Gson fills an Object field with a String only for JSON strings. The getters check
 * instanceof String and otherwise substitute a default such as an empty string, 0, null or a fixed
 * message, and several also remove backslashes or escaped slashes. Poster, photo and release date
 * getters branch on the current user's country from CinemApp: IT gets an apikey query on image
 * URLs, and the country also chooses the date list and the day order. Getters that read element 0
 * expect that list to be non-empty.
 */
package com.zaltevia.cinemapp.model.api;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.utils.PrefUtils;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class MovieInfo implements Serializable {

    @SerializedName("movie_id")
    private String movieId;

    @SerializedName("imdb")
    private Object imdbCodeMovie;

    @SerializedName("fan_movie_id")
    private Object fan_movie_id;

    @SerializedName("name")
    private String movieName;

    @SerializedName("local_name")
    private Object localName;

    @SerializedName("genres")
    private List<Genre> genre;

    @SerializedName("synopsis")
    private Object synopsis;

    @SerializedName("photos")
    private HiResPhotos[] photos;

    @SerializedName("hiphotos")
    private HiResPhotos[] hiResPhotos;

    @SerializedName("rating")
    private Object usrating;

    @SerializedName("movie_rating")
    private String rating;

    @SerializedName("ratings")
    private ArrayList<Ratings> ratings;

    @SerializedName("directors")
    private List<Director> director;

    @SerializedName("producers")
    private List<Object> producer;

    @SerializedName("actors")
    private List<Actor> actor;

    @SerializedName("stars")
    private Object stars;

    @SerializedName("runtime")
    private Object runtime;

    @SerializedName("distributor")
    private Object distributor;

    @SerializedName("localposter")
    private Object localPoster;

    @SerializedName("release_dates")
    public ArrayList<ReleaseDate> releaseDates;

    /**
     * Returns the local poster with every backslash removed, or an empty string when the value is
     * missing or not a String. getMoviePoster treats that empty string as meaning there is no
     * local poster.
     */
    private String getLocalPoster()
    {
        if(localPoster instanceof String)
        {
            return ((String) localPoster).replaceAll("\\\\", "");
        }
        else {
            return "";
        }
    }

    public String getRating() {
        return rating;
    }

    public String getMovieName() {
        return movieName;
    }

    /**
     * Falls back to movieName when localName is missing, not a String or empty, so movieName must
     * then be non-null. In either case each escaped slash \/ becomes " / ", so A\/B gives A / B.
     */
    public String getLocalName() {

        if(localName instanceof String && !localName.equals(""))
        {
            return String.valueOf(localName).replace("\\/"," / ");
        }
        else
        {
            return movieName.replace("\\/"," / ");
        }
    }
    public String getDistributor() {
        if(distributor instanceof String)
            return String.valueOf(distributor);
        else
            return "";
    }

    /**
     * Expects at least one genre entry. A null first entry is replaced in the list by a Genre
     * whose value is Other, so later calls get that same object.
     */
    public Genre getGenreObject() {
        if(genre.get(0) == null){
            Genre g = new Genre();
            g.genresInfo = "Other";
            genre.set(0, g);
        }
        return genre.get(0);
    }

    /**
     * Returns the first director, so the list must be non-empty.
     */
    public Director getDirectorObject()
    {
        return  director.get(0);
    }

    /**
     * The first producer may arrive as an object (which Gson leaves as a map) or as a nested list,
     * in which case its first element is used; either is read into a Producer. Anything else yields
     * an empty Producer, whose getProducer returns "No producer information".
     */
    public Producer getProducerObject()
    {
        Gson gson = new Gson();
        if(producer.get(0) instanceof Map)
        {
            Utils.print("instance: Producer");
            return gson.fromJson(gson.toJsonTree(producer.get(0)), Producer.class);
        }
        else if(producer.get(0) instanceof List) {
            Utils.print("instance: List");
            return gson.fromJson(gson.toJsonTree(((List)producer.get(0)).get(0)), Producer.class);
        }
        else
        {
            Utils.print("instance: null");
            return new Producer();
        }
    }

    /**
     * Returns the first actor entry, so the list must be non-empty.
     */
    public Actor getActorObject()
    {
        return  actor.get(0);
    }

    /**
     * Uses toString on the first entry's ukrating, so a numeric value also comes through, unlike
     * Ratings.getRatings, which accepts only Strings. A null value gives an empty string.
     */
    public String getRatingsObj()
    {
        String output = "";

        if(ratings.get(0).ukrating!=null)
            output = ratings.get(0).ukrating.toString();

        return output;
    }

    /**
     * A missing star value, or one that is not a String, yields "0". A JSON number is one such
     * case, because Gson reads it into this Object field as a Double.
     */
    public String getStars() {

        String temp;

        if(stars instanceof String)
            temp = (String)stars;
        else
            temp = "0";


        return  temp;
    }

    public String getMovieId() {
        return movieId;
    }

    /**
     * Returns the raw value only when it is a String, and null otherwise.
     */
    public Object getUsrating() {
        if(usrating instanceof String)
            return usrating;
        else
            return null;
    }

    public String getSynopsis()
    {
        if(synopsis instanceof String)
            //We do get  the  synopsis;
            return ((String) synopsis).replace("\\","");
        else
            //If we do not get the synopsis, set an empty info message(Synopsis not available.)
            return CinemApp.getInstance().getString(R.string.synopsis_not_available);
    }

    /**
     * IT users always get the first hi-res photo plus an apikey query, with no null checks. Other
     * users get the local poster if there is one, then the first hi-res photo with backslashes
     * stripped, then the first low-res photo passed through GetHighPic, and finally an empty
     * string.
     */
    public String getMoviePoster()
    {

        if(CinemApp.getInstance().getUser_2().getCountry().equals("IT"))
            return hiResPhotos[0].getPhoto() + "?apikey=YOUR_API_KEY";
        else {

            // Local Poster takes precedence over the other photos.
            if (!getLocalPoster().equals("")) {

                return getLocalPoster();
            } else if (hiResPhotos != null && hiResPhotos[0] != null) {
                if (hiResPhotos[0].getPhoto().contains("\\"))
                    return hiResPhotos[0].getPhoto().replaceAll("\\\\", "");
                else
                    return hiResPhotos[0].getPhoto();
            } else if (photos != null && photos[0] != null) {

                return GetHighPic(photos[0].getPhoto().replaceAll("\\\\", ""));
            } else
                return "";
        }
    }
    /**
     * Uses the same rule as getStars: the String value, or "0" when the value is anything else.
     */
    public String getImdbMovieCode() {

        String temp;

        if(imdbCodeMovie instanceof String)
            temp = (String)imdbCodeMovie;
        else
            temp = "0";

        return  temp;
    }

    /**
     * Uses the same String-or-"0" rule for the fan site id.
     */
    public String getFanMovieCode(){
        String temp;

        if(fan_movie_id instanceof String)
            temp = (String)fan_movie_id;
        else
            temp = "0";

        return  temp;
    }

    /**
     * Returns the photo list of the first hi-res entry as an array, or null when that list is
     * missing. For IT users, each URL gets an apikey query appended.
     */
    public  String[] getMoviePhotos()
    {

        if(CinemApp.getInstance().getUser_2().getCountry().equals("IT"))
        {
            if(hiResPhotos != null && hiResPhotos[0] != null && hiResPhotos[0].getPhotos() != null) {
                String[] hiref = hiResPhotos[0].getPhotos().toArray(new String[0]);
                int j=0;
                // j tracks the current element's position, so each URL is rewritten in place
                // inside the array that is returned.
                for (String aHiref : hiref) hiref[j++] = aHiref + "?apikey=YOUR_API_KEY";

                return hiref;
            }
            else
                return null;
        }
        else
        {
            if(hiResPhotos != null && hiResPhotos[0] != null && hiResPhotos[0].getPhotos() != null) {
                String[] hiref = hiResPhotos[0].getPhotos().toArray(new String[0]);
                return hiref;
            }
            else
                return null;
        }
    }

    /**
     * Replaces the sixth character from the end with 'h'. For example, abcdefghij (length 10)
     * keeps abcd, inserts h and then keeps fghij, giving abcdhfghij. The input needs at least six
     * characters.
     */
    private String GetHighPic(String low)
    {
        int length = low.length();
        return low.substring(0,length-6) + 'h'+low.substring(length-5);
    }

    /**
     * When the first hi-res photo URL contains a backslash, the screenshot value is returned with
     * backslashes removed. Otherwise the photo URL is returned, with an apikey query added for IT
     * users only. When the photo is absent, the result is an empty string.
     */
    public  String getMovieScreenshot()
    {
        User user = CinemApp.getInstance().getUser_2();

        if(hiResPhotos != null && hiResPhotos[0] != null && hiResPhotos[0].getPhoto() != null)
        {
            if(hiResPhotos[0].getPhoto().contains("\\"))
                return  hiResPhotos[0].getScreenshot().replaceAll("\\\\", "");
            else
            {
                if(user.getCountry().equals("IT"))
                    return  hiResPhotos[0].getPhoto() + "?apikey=YOUR_API_KEY";
                else
                    return hiResPhotos[0].getPhoto();
            }
        }
        else
            return "";

    }


    /**
     * Prefers the second photo of the first hi-res entry and falls back to the first. Three photos
     * give index 1, one photo gives index 0, and none gives an empty string. IT users get an
     * apikey query appended.
     */
    public  String getMovieScreenshotForFavourite()
    {
        User user = CinemApp.getInstance().getUser_2();

        if(hiResPhotos != null && hiResPhotos[0] != null && hiResPhotos[0].getPhotos() != null)
        {
            List<String> temp = hiResPhotos[0].getPhotos();

            if(user.getCountry().equals("IT")) {
                if(temp.size() > 0)
                {
                    if(temp.size() > 1)
                        return  temp.get(1) + "?apikey=YOUR_API_KEY";
                    else
                        return  temp.get(0) + "?apikey=YOUR_API_KEY";
                }
                else if(temp.size() > 0 )
                    return  temp.get(0) + "?apikey=YOUR_API_KEY";
                else
                    return "";
            }
            else
            {
                if(temp.size() > 1)
                    return temp.get(1);
                else if(temp.size() > 0)
                    return temp.get(0);
                else
                    return "";
            }


        }
        else
            return "";
    }

    /**
     * Returns the runtime text only when it is a String, and an empty string otherwise.
     */
    public String getRuntime()
    {
        if(runtime instanceof String)
            return (String)runtime;
        else
            return "";
    }


    /**
     * Picks the release list by the user's country: IT searches the release list, US reads its
     * first entry, and other countries search releaseintl under the code PrefUtils maps from the
     * country. The result is null when releaseDates or its first entry is null.
     */
    public Calendar getReleaseDateIT()
    {

        User user = CinemApp.getInstance().getUser_2();

        if(releaseDates == null)
            return null;

        ReleaseDate rd = releaseDates.get(0);

        if(rd == null)
            return null;

        ArrayList<Release> release = null;
        ArrayList<Release> releaseintl = null;
        // For IT, a non-null release list decides the result even when the lookup returns null.
        // Only a missing list falls through to the releaseintl search below.
        if(user.getCountry().equals("IT")) {

            release = rd.getRelease();
            if(release != null)
                return getInternationalDate(release, user.getCountry());
        }

        // A US date is read from the first release entry only, as month/day/year.
        if(user.getCountry().equals("US"))
            return getUSDate(rd.getRelease());
        else{
            releaseintl = rd.getReleaseintl();
            if(releaseintl!= null)
                return getInternationalDate(releaseintl, PrefUtils.getWebMediaCountryCOde(user.getCountry()));
        }

        return  null;
    }
    /**
     * Splits the first entry's value on the escaped slash \/ and reads it as month, day and year,
     * so 07\/04\/2019 gives 4 July 2019. The time fields keep the current time set by new
     * GregorianCalendar.
     */
    private Calendar getUSDate(ArrayList<Release> releaseintl) {

        if(releaseintl != null) {
            String[] date = new String[0];

            if(releaseintl.get(0) != null)
                date = releaseintl.get(0).getValue().split("\\\\/");

            int y = Integer.parseInt(date[2]);
            int d = Integer.parseInt(date[1]);
            int m = Integer.parseInt(date[0]);

            Calendar c = new GregorianCalendar();
            c.set(Calendar.DATE, d);
            c.set(Calendar.MONTH, m - 1); //-1 because months are zero based
            c.set(Calendar.YEAR, y);

            return c;
        }
        else return null;

    }


    /**
     * Searches only releaseintl, for the cached country code after mapping by PrefUtils.
     */
    public Calendar getReleaseDate(){

        if(releaseDates == null)
            return null;

        ReleaseDate rd = releaseDates.get(0);

        if(rd == null)
            return null;

        ArrayList<Release> releaseintl = rd.getReleaseintl();

        if(releaseintl!= null)
            return getInternationalDate(releaseintl, PrefUtils.getWebMediaCountryCOde(PrefUtils.getCachedCountryCode()));

        return  null;
    }
    /**
     * Derives the country from the user's stored latitude and longitude, not from the user's
     * country setting, and then searches releaseintl.
     */
    public Calendar getReleaseDate_movieDet(){

        User user = CinemApp.getInstance().getUser_2();

        String cc = Utils.getCountryCode(user.getLocation_lat(), user.getLocation_lon());
        String countryCode =PrefUtils.getWebMediaCountryCOde(cc);
        if(countryCode.equals("IT"))
            countryCode = "ITA";


        if(releaseDates == null)
            return null;

        ReleaseDate rd = releaseDates.get(0);

        if(rd == null)
            return null;

        ArrayList<Release> releaseintl = rd.getReleaseintl();

        if(releaseintl!= null)
            return getInternationalDate(releaseintl,countryCode);

        return  null;
    }



    /**
     * Maps IT to ITA, then returns the first entry whose country matches case-insensitively, has
     * value or values, and splits into exactly three parts. Entries that fail any of these checks
     * are skipped, and the result is null when none match.
     */
    public static Calendar getInternationalDate(ArrayList<Release> releaseintl, String countryCode) {
        String CC = countryCode;
        if(CC.equals("IT"))
            CC="ITA";
        for(Release r: releaseintl)
        {
            if(r.getCountry().equalsIgnoreCase(CC) && (r.getValue() != null || r.getValues() != null)){
                String[] date;

                // value separates its parts with the escaped slash \/, while values uses plain
                // slashes.
                if(r.getValue() != null)
                    date = r.getValue().split("\\\\/");
                else
                    date = r.getValues().split("/");

                if(date.length == 3)
                {
                    int y = Integer.parseInt(date[2]);
                    int d = 0,m = 0;
                    // ITA dates are day/month/year, so 25\/12\/2020 gives 25 December 2020. Every
                    // other country is read as month/day/year, so 12\/25\/2020 gives the same
                    // date.
                    if(CC.equals("ITA"))
                    {
                        d = Integer.parseInt(date[0]);
                        m = Integer.parseInt(date[1]);
                    }
                    else{
                        d = Integer.parseInt(date[1]);
                        m = Integer.parseInt(date[0]);
                    }

                    Calendar c = new GregorianCalendar();
                    c.set(Calendar.DATE, d);
                    c.set(Calendar.MONTH, m-1); //-1 because months are zero based
                    c.set(Calendar.YEAR, y);

                    return c;
                }
            }
        }


       return null;
    }

    /**
     * A String value has \/ turned into " / ". For a List value, only the first element is used;
     * it is cast to String and cleaned the same way.
     */
    public class Producer implements Serializable
    {
        @SerializedName("producer")
        Object producerInfo;

        public String getProducer() {
            if(producerInfo instanceof String)
                return String.valueOf(producerInfo).replace("\\/"," / ");
            else if(producerInfo instanceof String[])
                return ((String[])producerInfo)[0];
            else if(producerInfo instanceof List)
                return ((String)(((List)producerInfo).get(0))).replace("\\/"," / ");
            else
                return "No producer information";
        }
    }

    /**
     * Follows the same rules as Producer, except that a list whose first element is null gives an
     * empty string.
     */
    public class Director implements Serializable
    {
        @SerializedName("director")
        Object directorInfo;

        public String getDirector() {

            if(directorInfo instanceof String)
                return String.valueOf(directorInfo).replace("\\/"," / ");
            else if(directorInfo instanceof String[])
                return ((String[])directorInfo)[0];
            else if(directorInfo instanceof List)
            {
                if(((List)directorInfo).get(0) != null)
                    return ((String)((List)directorInfo).get(0)).replace("\\/"," / ");
                else
                    return "";
            }
            else
                return "No director information";
        }
    }

    public class Genre implements Serializable
    {
        @SerializedName("genre")
        Object genresInfo;

        public String getGenres()
        {
            if(genresInfo instanceof String)
                return String.valueOf(genresInfo).replace("\\/"," / ");
            else if(genresInfo instanceof String[])
                return ((String[])genresInfo)[0];
            else if(genresInfo instanceof List)
                return ((String)((List)genresInfo).get(0)).replace("\\/"," / ");
            else
                return "No genre information";
        }


        /**
         * Inserts g at the front of the enclosing MovieInfo's genre list and shifts the existing
         * entries, so getGenreObject returns g afterwards.
         */
        public void setGenre(Genre g)
        {
            genre.add(0, g);
        }

    }

    /**
     * A list value is joined with ", " and then has \/ replaced, so [A, B\/C] gives A, B / C. Any
     * other value that is not a String gives an empty string.
     */
    public class Actor implements  Serializable
    {
        @SerializedName("actor")
        Object actorInfo;

        public String getActor()
        {
            if(actorInfo instanceof String)
                return String.valueOf(actorInfo).replace("\\/"," / ");
            else if(actorInfo instanceof String[])
                return ((String[])actorInfo)[0];
            else if(actorInfo instanceof List)
            {
                String output = "";

                List<String> actors = (List<String>) actorInfo;

                StringBuilder s = new StringBuilder();

                for (int i = 0; i < actors.size(); i++) {
                    s.append(actors.get(i));
                    if (i != actors.size() - 1) {
                        s.append(", ");
                    }

                }
                output = s.toString();
                return output.replace("\\/", " / ");
            }
            else
                return "";
        }
    }

    /**
     * None of these fields has a SerializedName, so Gson matches the JSON keys value, values,
     * country and notes by field name.
     */
    public class Release implements Serializable
    {

        public String value;
        public String values;

        private String country;

        private String notes;

        String getCountry(){
            return  country;
        }

        public String getNotes() {
            return notes;
        }

        String getValue()
        {
            return value;
        }


        String getValues(){
            return values;
        }
    }

    /**
     * release is read by the IT and US branches of getReleaseDateIT. releaseintl is searched by
     * every date getter through getInternationalDate.
     */
    public class ReleaseDate implements Serializable
    {

        public ArrayList<Release> release;

        public ArrayList<Release> releaseintl;

        ArrayList<Release> getRelease(){

            return release;
        }

        ArrayList<Release> getReleaseintl(){
            return releaseintl;
        }
    }

    /**
     * Holds the JSON key uk-rating, which is not a valid Java identifier and so needs
     * SerializedName.
     */
    class Ratings implements Serializable
    {
        @SerializedName("uk-rating")
        Object ukrating;

        public String getRatings()
        {
            if(ukrating instanceof String)
                return ukrating.toString();
            else
                return "";
        }
    }
}
