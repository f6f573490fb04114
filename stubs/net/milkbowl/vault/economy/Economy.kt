// Stand-in for Vault's Economy service.
package net.milkbowl.vault.economy

interface Economy
