/*
 * Declares an empty event class with no data; its type alone is the signal.
 */
package com.hpplay.happyplay.lib.event

class ScreedOnEvent()
