package com.lenovo.gps.service;

/**
 * Declares no fields or methods.
 */
class PlaceholderHolder
{
}
