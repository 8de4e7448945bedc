package query

// Resolves queries against the local store.
class Resolver
