package services

/**
 * The dependency module that holds the context client its providers read.
 */
class ContextModule(val contextHolder: ContextClient)
