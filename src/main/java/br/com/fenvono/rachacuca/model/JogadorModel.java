package br.com.fenvono.rachacuca.model;

/**
 * Jogador; AcessarFragment só declara uma lista deles e não lê nenhum campo.
 */
public class JogadorModel
{
}
