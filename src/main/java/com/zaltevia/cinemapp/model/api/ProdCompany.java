package com.zaltevia.cinemapp.model.api;

/**
 * A production company of a TMDB series: the same id, logo_path and name as a Network.
 */
public class ProdCompany extends Network {
}
