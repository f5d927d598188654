/**
 * Module exporting the detector package for use by other modules.
 */
module dev.garrania.util.ued {
    exports dev.garrania.util.ued;
}
