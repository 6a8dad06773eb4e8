package com.zaltevia.cinemapp.screens.cinemas

// Default content type for a day item: none.
private object DayItemsNullKey : (String) -> Any? {
    /**
     * Ignores the day, so every day item shares one null type.
     */
    override fun invoke(item: String): Any? {
        return null
    }
}
