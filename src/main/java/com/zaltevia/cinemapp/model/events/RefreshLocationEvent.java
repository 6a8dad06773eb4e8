/*
 * Event type with no fields; posting it carries no data beyond its type.
 */
package com.zaltevia.cinemapp.model.events;

public class RefreshLocationEvent {}
