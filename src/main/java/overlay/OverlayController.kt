package overlay

/**
 * Controller of an overlay shown over a screen; ClassDetailsFragment holds one (null until set).
 */
class OverlayController
