package com.zaltevia.cinemapp.theme

// The lower-case names the composables import (in a file of their own, as their JVM getters
// would clash with Typography's and Shapes' in one file).
val typography = Typography
val shapes = Shapes
