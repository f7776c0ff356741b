package com.lordafen.aepssdk.data

/** A main menu tile: its shown title and the name of its drawable. */
class MainMenu(val name: String, val drawable: String)
