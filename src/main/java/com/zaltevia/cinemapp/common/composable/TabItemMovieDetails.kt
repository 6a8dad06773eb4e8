package com.zaltevia.cinemapp.common.composable
