package com.seltatra.gaia.helper.utils;

/** The client's name for the engine's logger: GLog does the logging. */
public class GaiaLog extends GLog {
}
