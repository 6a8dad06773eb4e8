package com.zaltevia.cinemapp.location

// Synthetic class
public final class LocationDataExternalSyntheticBackport0 {
}
